/*
 * Holds one room: its views, adjacency links, music, talk lines, password data and display flags.
 * Image memory is tracked by two flags: loaded, which callers such as Loader set around loading
 * and unloading, and properLoad, which records whether the last load of every view succeeded.
 * Views are addressed by direction when there are fewer than four and by index otherwise.
 */
import java.util.ArrayList;

public class Room {
	
	private ArrayList<View> views;
	private boolean loaded;
	private boolean hud;
	private boolean credits;
	private boolean jackson;
	/**
	 * Starts true, so a room that has never been loaded reports a proper load.
	 */
	private boolean properLoad = true;
	private String name;
	private String bgmusic;
	private String[] talk;
	private String password;
	@SuppressWarnings("unused")
	private String passBool;
	private ArrayList<String> passArgs;
	private ArrayList<String> tempArgs;
	private ArrayList<String> musicArgs;
	
	public Room() {
		views = new ArrayList<View>();
		loaded = false;
		hud = true;
		credits = false;
		jackson = false;
		bgmusic = null;
		talk = null;
		password = null;
		tempArgs = null;
		passArgs = null;
		musicArgs = null;
	}
	
	public int getNumOfViews() {
		return views.size();
	}
	
	public void addView(View v) {
		views.add(v);
	}
	
	/**
	 * With fewer than four views, n is matched against each view's direction: for views with
	 * directions 1 and 3, getView(3) returns the second. Without a match, or with four or more
	 * views, n is used as a list index, and an index at or past the size throws.
	 */
	public View getView(int n) {
		if (views.size() < 4) {
			for (int i=0; i<views.size(); i++)
				if (views.get(i).getDir() == n)
					return views.get(i);
		}
		return views.get(n);
	}
	
	public void loadImages() {
		properLoad = true;
		for (int i=0; i<views.size(); i++) {
			// && short-circuits, so once a view fails the remaining views are not loaded at all;
			// an empty room leaves properLoad true.
			properLoad = properLoad && views.get(i).loadImage();
		}
	}
	
	/**
	 * With four or more views, view d is loaded before the rest; the same short-circuit applies
	 * after a failure. Fewer views fall back to the plain load.
	 */
	public void loadImages(int d) {
		if (views.size() >= 4) {
			properLoad = views.get(d).loadImage();
			for (int i=0; i<views.size(); i++) {
				if (i != d) {
					properLoad = properLoad && views.get(i).loadImage();
				}
			}
		}
		else {
			loadImages();
		}
	}
	
	public void deloadImages() {
		for (int i=0; i<views.size(); i++) {
			views.get(i).deloadImage();
		}
	}
	
	public void addAdj(int v, String type, int r) {
		views.get(v).addAdj(type, r);
	}
	
	/**
	 * Collects every view's adjacent rooms in view order, keeping duplicates when several views
	 * lead to the same room.
	 */
	public ArrayList<Integer> getAdj() {
		ArrayList<Integer> adjRooms = new ArrayList<Integer>();
		for (int i=0; i<views.size(); i++) {
			ArrayList<Integer> vAdj = views.get(i).getAdj();
			for (int j=0; j<vAdj.size(); j++) {
				adjRooms.add(vAdj.get(j));
			}
		}
		return adjRooms;
	}
	
	public boolean isLoaded() {
		return loaded;
	}
	
	public void setLoaded(boolean l) {
		loaded = l;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String n) {
		// Strips a trailing ".png" only from names longer than four characters: "hall.png" becomes
		// "hall", while ".png" alone is kept as is.
		if (n.length() > 4 && n.substring(n.length()-4, n.length()).equals(".png"))
			name = n.substring(0, n.length()-4);
		else
			name = n;
	}
	
	public void setMusic(String m) {
		bgmusic = m;
	}
	
	public String getMusic() {
		return bgmusic;
	}
	
	public void setTalk(String[] t) {
		talk = t;
	}
	
	public String[] getTalk() {
		return talk;
	}
	
	public String getPassword() {
		return password;
	}
	
	public String getPassBool() {
		return passBool;
	}
	
	public void setPassword(String p, String pb) {
		password = p;
		passBool = pb;
	}
	
	public void setTemp(ArrayList<String> targ) {
		tempArgs = targ;
	}
	
	public ArrayList<String> getTemp() {
		return tempArgs;
	}
	
	public void setPassArgs(ArrayList<String> par) {
		passArgs = par;
	}
	
	public ArrayList<String> getPassArgs() {
		return passArgs;
	}
	
	public void setHud(boolean h) {
		hud = h;
	}
	
	public boolean hasHud() {
		return hud;
	}
	
	public void setCredits(boolean c) {
		credits = c;
	}
	
	public boolean isCredits() {
		return credits;
	}
	
	public void setJackson(boolean j) {
		jackson = j;
	}
	
	public boolean getJackson() {
		return jackson;
	}
	
	public ArrayList<String> getMusicArgs() {
		return musicArgs;
	}
	
	public void setMusicArgs(ArrayList<String> ma) {
		musicArgs = ma;
	}
	
	public boolean isProperlyLoaded() {
		return properLoad;
	}
	
	public void setProperLoad(boolean p) {
		properLoad = p;
	}
}
