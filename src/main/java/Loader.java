/*
 * Background thread that brings room images in line with a requested set of room indices. It first
 * unloads rooms from the previous set that are not requested, then loads each requested room that
 * is still listed in the game's current list, re-reading that list per room, since a newer request
 * may replace it while this runs. A last pass unloads requested rooms the game no longer lists,
 * then setCurLoad(true) signals completion.
 */
import java.util.ArrayList;

public class Loader extends Thread {
	private Game game;
	private int doFirst;
	private ArrayList<Integer> shouldLoad = new ArrayList<Integer>();
	private ArrayList<Integer> prevLoad = new ArrayList<Integer>();
	
	public Loader(Game g, ArrayList<Integer> s, ArrayList<Integer> p) {
		game = g;
		// -1 means no view is loaded ahead of the others.
		doFirst = -1;
		shouldLoad = s;
		prevLoad = p;
	}
	
	public Loader(Game g, int d, ArrayList<Integer> s, ArrayList<Integer> p) {
		game = g;
		doFirst = d;
		shouldLoad = s;
		prevLoad = p;
	}
	
	public void run() {
		ArrayList<Room> rooms = game.getRooms();
		for (int i=0; i<prevLoad.size(); i++) {
			int check = shouldLoad.indexOf(prevLoad.get(i));
			if (check == -1) {
				Room room = rooms.get(prevLoad.get(i));
				if (room.isLoaded()) {
					room.deloadImages();
					room.setLoaded(false);
				}
			}
		}
		for (int i=0; i<shouldLoad.size(); i++) {
			// Re-read on each pass so rooms dropped by a newer request in the meantime are
			// skipped.
			ArrayList<Integer> upLoad = game.getPrevLoad();
			Room room = rooms.get(shouldLoad.get(i));
			if (!room.isLoaded() && upLoad.indexOf(shouldLoad.get(i)) != -1) {
				room.setLoaded(true);
				if (doFirst == -1) {
					room.loadImages();
				}
				else {
					room.loadImages(doFirst);
				}
			}
		}
		ArrayList<Integer> upPrev = game.getPrevLoad();
		for (int i=0; i<shouldLoad.size(); i++) {
			if (upPrev.indexOf(shouldLoad.get(i)) == -1) {
				Room room = rooms.get(shouldLoad.get(i));
				room.deloadImages();
				room.setLoaded(false);
			}
		}
		game.setCurLoad(true);
	}
}
