/*
 * Holds the image layers of one view as parallel lists indexed by layer, each layer being a
 * resource path plus a condition string that Game.getBool tests. Layer 0 is the constructor's path
 * with condition "true", and each addAlt call appends a layer, optionally marking it as an overlay
 * with a rectangle or as animated with a frame count and period. Images stay null until loadImage
 * reads them and return to null after deloadImage. The class also groups adjacent room numbers by
 * abbreviated type, hit-tests clickables from the topmost down, and stores a direction.
 */
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;

import javax.imageio.ImageIO;

public class View {
	
	/**
	 * Keyed by game.abrev of the added type; adjNames keeps the types in first-added order, which
	 * HashMap iteration does not.
	 */
	private HashMap<String, ArrayList<Integer>> adjRooms;
	private ArrayList<String> adjNames;
	
	private ArrayList<Clickable> clickables;
	
	/**
	 * images, conds and paths grow together in every addAlt, so one index names one layer in all
	 * three.
	 */
	private ArrayList<BufferedImage> images;
	private ArrayList<String> conds;
	private ArrayList<String> paths;
	
	/**
	 * Layer indices of overlays; overprops holds x1, y1, x2, y2 at the same positions as overlays.
	 */
	private ArrayList<Integer> overlays;
	/**
	 * Layer indices of animated layers; aniprops ([nframes, rep]), aniImages and oanimated share
	 * these positions, with oanimated holding the overlay position or -1.
	 */
	private ArrayList<Integer> animated;
	private ArrayList<Integer> oanimated;
	private ArrayList<ArrayList<Integer>> overprops;
	private ArrayList<ArrayList<Integer>> aniprops;
	private ArrayList<ArrayList<BufferedImage>> aniImages;
	
	private int dir;
	private Game game;
	
	public View(String p, Game g){
		adjRooms = new HashMap<String, ArrayList<Integer>>();
		adjNames = new ArrayList<String>();
		clickables = new ArrayList<Clickable>();
		images = new ArrayList<BufferedImage>();
		conds = new ArrayList<String>();
		paths = new ArrayList<String>();
		
		overlays = new ArrayList<Integer>();
		animated = new ArrayList<Integer>();
		oanimated = new ArrayList<Integer>();
		overprops = new ArrayList<ArrayList<Integer>>();
		aniprops = new ArrayList<ArrayList<Integer>>();
		aniImages = new ArrayList<ArrayList<BufferedImage>>();
		
		paths.add(p);
		conds.add("true");
		images.add(null);
		
		game = g;
	}
	
	/**
	 * Scans from the newest layer back, so a later alt whose condition holds hides earlier ones.
	 * Overlays are skipped. For an animated layer, rep 300 and nframes 6 give div 50, so a modtime
	 * of 120 selects frame 2.
	 */
	public BufferedImage getImage(){
		for(int i=images.size()-1; i>=0; i--)
			if(game.getBool(conds.get(i)) && !this.isOverlay(i)){
				int aid = this.getIdxAnimated(i);
				if(aid!=-1){
					int nframes = aniprops.get(aid).get(0);
					int rep = aniprops.get(aid).get(1);
					int modtime = game.getCut(rep);
					double div = (double)rep/nframes;
					return aniImages.get(aid).get((int)(modtime/div));
				} else {
					return images.get(i);
				}
			}
		return null;
	}
	
	public boolean isOverlay(int id){
		for(int i=0; i<overlays.size(); i++)
			if(id==overlays.get(i))
				return true;
		return false;
	}
	
	public int getIdxAnimated(int id){
		for(int i=0; i<animated.size(); i++)
			if(id==animated.get(i))
				return i;
		return -1;
	}
	
	public int getoIdxAnimated(int id){
		for(int i=0; i<oanimated.size(); i++)
			if(id==oanimated.get(i))
				return i;
		return -1;
	}
	
	public ArrayList<BufferedImage> getOverlays(){
		ArrayList<BufferedImage> overret = new ArrayList<BufferedImage>();
		for(int i=0; i<overlays.size(); i++)
			if(game.getBool(conds.get(overlays.get(i)))){
				// i is the overlay position, which oanimated stores for animated overlays, so aid
				// indexes aniprops and aniImages.
				int aid = this.getoIdxAnimated(i);
				if(aid!=-1){
					int nframes = aniprops.get(aid).get(0);
					int rep = aniprops.get(aid).get(1);
					int modtime = game.getCut(rep);
					// As in getImage: rep 400 and nframes 3 give div 133.3, and modtime 399 frame 2.
					double div = (double)rep/nframes;
					overret.add(aniImages.get(aid).get((int)(modtime/div)));
				} else {
					overret.add(images.get(overlays.get(i)));
				}
			}
		return overret;
	}
	
	/**
	 * Returns each animated layer's slot in images, not its frames, in the same order as
	 * getAniProps.
	 */
	public ArrayList<BufferedImage> getAnimated(){
		ArrayList<BufferedImage> aniret = new ArrayList<BufferedImage>();
		for(int i=0; i<animated.size(); i++)
			if(game.getBool(conds.get(animated.get(i))))
				aniret.add(images.get(animated.get(i)));
		return aniret;
	}
	
	/**
	 * Filters with the same conditions in the same order as getOverlays, so the n-th rectangle
	 * belongs to the n-th returned image.
	 */
	public ArrayList<ArrayList<Integer>> getOverProps(){
		ArrayList<ArrayList<Integer>> overret = new ArrayList<ArrayList<Integer>>();
		for(int i=0; i<overlays.size(); i++)
			if(game.getBool(conds.get(overlays.get(i))))
				overret.add(overprops.get(i));
		return overret;
	}
	
	public ArrayList<ArrayList<Integer>> getAniProps(){
		ArrayList<ArrayList<Integer>> aniret = new ArrayList<ArrayList<Integer>>();
		for(int i=0; i<animated.size(); i++)
			if(game.getBool(conds.get(animated.get(i))))
				aniret.add(aniprops.get(i));
		return aniret;
	}
	
	public boolean loadImage(){
		boolean properLoad = true;
		for(int i=0; i<paths.size(); i++){
			// Animated layers load one image per frame into aniImages and leave their images slot
			// untouched.
			int aid = this.getIdxAnimated(i);
			if(aid!=-1){
				// animation frames are stored as <name><frame>.<ext>
				for(int j=0; j<aniImages.get(aid).size(); j++){
					String opa = paths.get(i);
					// Inserts the frame number before the last four characters, so "room/fan.png"
					// frame 2 becomes "room/fan2.png".
					String newpa = opa.substring(0, opa.length()-4) + j + opa.substring(opa.length()-4);
					try{
						aniImages.get(aid).set(j, ImageIO.read(ClassLoader.getSystemResource(newpa)));
					} catch(Exception e){
						e.printStackTrace();
					}
				}
			} else {
				try{
					images.set(i, ImageIO.read(ClassLoader.getSystemResource(paths.get(i))));
				} catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		return properLoad;
	}
	
	public void deloadImage(){
		for(int i=0; i<images.size(); i++){
			images.set(i, null);
		}
		for(int i=0; i<aniImages.size(); i++)
			for(int j=0; j<aniImages.get(i).size(); j++){
				aniImages.get(i).set(j, null);
			}
	}
	
	/**
	 * The first room of a new type also appends the type to adjNames.
	 */
	public void addAdj(String t, int r){
		String type = game.abrev(t);
		if(adjRooms.containsKey(type)){
			ArrayList<Integer> atypeRooms = adjRooms.get(type);
			atypeRooms.add(r);
		} else {
			adjNames.add(type);
			ArrayList<Integer> newType = new ArrayList<Integer>();
			newType.add(r);
			adjRooms.put(type, newType);
		}
	}
	
	/**
	 * Flattens the rooms type by type in first-added order.
	 */
	public ArrayList<Integer> getAdj(){
		ArrayList<Integer> retAdj = new ArrayList<Integer>();
		for(int i=0; i<adjNames.size(); i++){
			ArrayList<Integer> atypeRooms = adjRooms.get(adjNames.get(i));
			for(int j=0; j<atypeRooms.size(); j++)
				retAdj.add(atypeRooms.get(j));
		}
		return retAdj;
	}
	
	/**
	 * Returns null for a type never added.
	 */
	public ArrayList<Integer> getAdj(String type){
		return adjRooms.get(type);
	}
	
	/**
	 * An unknown type makes adjRooms.get return null, so this throws NullPointerException.
	 */
	public int getAdj(String type, int r){
		return adjRooms.get(type).get(r);
	}
	
	public boolean hasAdj(){
		if(adjRooms.size()>0)
			return true;
		return false;
	}
	
	/**
	 * False both for an unknown type and for a type with no rooms.
	 */
	public boolean hasAdj(String type){
		if(adjRooms.containsKey(type)){
			if(adjRooms.get(type).size()>0)
				return true;
			return false;
		}
		return false;
	}
	
	public void addClickable(Clickable c){
		clickables.add(c);
	}
	
	public ArrayList<Clickable> getClickables(){
		return clickables;
	}
	
	public Clickable getClickable(int i){
		return clickables.get(i);
	}
	
	public ArrayList<Clickable> getClickables(String t){
		ArrayList<Clickable> cliret = new ArrayList<Clickable>();
		for(int i=0; i<clickables.size(); i++){
			Clickable c = clickables.get(i);
			// Only active clickables of the exact type are returned.
			if(c.isActive() && c.getType().equals(t))
				cliret.add(c);
		}return cliret;
	}
	
	public int whichClicked(int x, int y){
		// Searches from the last added, so where clickables overlap the later one wins. The index
		// suits getClickable, and -1 means no hit.
		for(int i=clickables.size()-1; i>=0; i--){
			Clickable c = clickables.get(i);
			if(c.isClicked(x, y) && c.isActive())
				return i;
		}
		return -1;
	}
	
	public void addAlt(String alt, String cond){
		paths.add(alt);
		conds.add(cond);
		images.add(null);
	}
	
	public void addAlt(String alt, String cond, int x1, int y1, int x2, int y2){
		// paths.size() before the add is the index the new layer is about to take.
		overlays.add(paths.size());
		ArrayList<Integer> propsAdd = new ArrayList<Integer>();
		propsAdd.add(x1);
		propsAdd.add(y1);
		propsAdd.add(x2);
		propsAdd.add(y2);
		overprops.add(propsAdd);
		paths.add(alt);
		conds.add(cond);
		images.add(null);
	}
	
	public void addAlt(String alt, String cond, int nframes, int rep){
		// Not an overlay: -1 keeps oanimated parallel to animated and matches no overlay position.
		oanimated.add(-1);
		animated.add(paths.size());
		ArrayList<Integer> aniAdd = new ArrayList<Integer>();
		aniAdd.add(nframes);
		aniAdd.add(rep);
		aniprops.add(aniAdd);
		paths.add(alt);
		conds.add(cond);
		images.add(null);
		ArrayList<BufferedImage> aniImAdd = new ArrayList<BufferedImage>();
		for(int i=0; i<nframes; i++)
			aniImAdd.add(null);
		aniImages.add(aniImAdd);
	}
	
	public void addAlt(String alt, String cond, int x1, int y1, int x2, int y2, int nframes, int rep){
		// overlays.size() before the add is this overlay's position, which getOverlays later
		// passes to getoIdxAnimated.
		oanimated.add(overlays.size());
		overlays.add(paths.size());
		animated.add(paths.size());
		ArrayList<Integer> propsAdd = new ArrayList<Integer>();
		ArrayList<Integer> aniAdd = new ArrayList<Integer>();
		propsAdd.add(x1);
		propsAdd.add(y1);
		propsAdd.add(x2);
		propsAdd.add(y2);
		aniAdd.add(nframes);
		aniAdd.add(rep);
		overprops.add(propsAdd);
		aniprops.add(aniAdd);
		paths.add(alt);
		conds.add(cond);
		images.add(null);
		ArrayList<BufferedImage> aniImAdd = new ArrayList<BufferedImage>();
		for(int i=0; i<nframes; i++)
			aniImAdd.add(null);
		aniImages.add(aniImAdd);
	}
	
	public void setDir(int n){
		dir = n;
	}
	
	public int getDir(){
		return dir;
	}
}
