/**
 * Rectangular hit area. type selects the action and options comes from data, with options[1]
 * naming the bool that makes it active.
 */
public class Clickable {

	private int x1;//left
	private int y1;//up
	private int x2;//right
	private int y2;//down
	private String type;//what this clickable does
	private Game game;//Main game  too add things too
	private String[] options;//Options defined in data
	private String soundEffect;//The sound effect it makes
	
	/**
	 * Constructor for Clickable. Everything in options defined in data
	 * @param xin1 x1
	 * @param yin1 y1
	 * @param xin2 x2
	 * @param yin2 y2
	 * @param type What it does
	 * @param game Main game
	 * @param options All other needs
	 */
	public Clickable(int xin1, int yin1, int xin2, int yin2, String type, Game game, String[] options){
		x1 = xin1;
		y1 = yin1;
		x2 = xin2;
		y2 = yin2;
		this.type = type;
		this.game = game;
		this.options = options;
		soundEffect = null;

	}
	
	
	/**
	 * If it is clicked return true
	 * @param x x
	 * @param y y
	 * @return boolean
	 */
	public boolean isClicked(int x, int y){
		// Half-open bounds: x2 and y2 are excluded, so rectangles sharing an edge never both
		// match.
		if (x>=x1 && x<x2 && y>=y1 && y<y2){
			return true;
		}
		return false;
	}
		
	
	/**
	 * If it is active
	 * @return boolean
	 */
	public boolean isActive(){
		if(options!=null && options.length>1){
			return game.getBool(options[1]);
		}
		// Without options[1] the clickable is always active.
		return true;}
	
	
	/**
	 * What to do when activated
	 * @param x x of event
	 * @param y y of event
	 */
	public void event(int x, int y){
		switch (type){
		case "left":
			game.getAgent().left();break;//Turns agent left
		case "right":
			game.getAgent().right();break;//Turns agent right
		case "forward":
			game.getAgent().forward();break;//Moves agent forward
		case "backward":
			game.getAgent().backward();break;//Moves agent backward
		case "move":// move
			// options[0] is passed to getAdj as an index, not as a room number.
			int r = Integer.parseInt(options[0]);//Room
			Agent a = game.getAgent();
			View v = game.getRooms().get(a.getRoom()).getView(a.getDir());
			if (options.length<=2){
				a.move(v.getAdj("move",r));}//Move with same direction
			else{
				a.move(v.getAdj("move",r),Integer.parseInt(options[2]));}//Move to specified
			break;
		case "message":
			game.displayMessage(options[0]);
			if (options.length>2){//Grabs updated boolean
				game.toggleBool(options[2]);}
			break;
		case "bool":
			//Grabs updated boolean if able
			if(options.length<3 || options[2].equals("rel")){
				game.toggleBool(options[0]);}
			else if(options[2].equals("abs")){
				game.setBool(options[0],options[3].equals("true"));}
			if (options.length>4){//Moves if able 
				game.move(game.getAgent(),game.getRoomNo(options[4]),Integer.parseInt(options[5]));
			}
			break;
		case "int":
			//name, active boolean, absolute mode, value, change agent room, heading
			game.setInt(options[0], absrel(options[2]), Integer.parseInt(options[3]));//Sets  integer
			game.checkMessages(options[0]);
			if(options.length>4){//Moves agent
				game.move(game.getAgent(), game.getRoomNo(options[4]), Integer.parseInt(options[5]));}
			break;
		case "music":
			game.toggleBool(options[0]);
			game.killMuse();
			game.playMusic(options[2], game.getAgent().getRoom());
			break;
		case "movie":
			//boolean, active boolean, file name, change agent room, heading, second movie argument
			game.toggleBool(options[0]);
			if(options.length>5){//Plays movie
				game.playMovie(options[2],options[5]);
			}
			else{
				game.playMovie(options[2]);
			}
			if(options.length>3){//Moves agent
				game.move(game.getAgent(),game.getRoomNo(options[3]),Integer.parseInt(options[4]));}
			// The background is stopped after the movie is started and the agent has moved.
			if(game.getBG()!= null){game.getBG().stop();}
			break;
			
		case "chat":
			//Passes the click to the chat, relative to the chat box
			game.getChat().event(x-(game.getGAMEX()-game.chatSize())/2, y-game.yPos());
			break;

		case "agent":
			game.setBool(options[0], true);//agent, room, dirchange
			if(options.length>3){
				// Sets the int "<agent>movie" to that agent's movie count before switching to the
				// agent.
				game.setInt(options[2]+"movie",true,Math.abs(game.getAgent(options[2]).getNumMovies()));
			}
			game.setAgent(options[2]);//Sets Agent
			if(options.length>3){game.move(game.getAgent(),game.getRoomNo(options[3]),Integer.parseInt(options[4]));}//Moves room if nesisary
			if(options.length>5){//Plays movie
				game.playMovie(options[5]);
			}
			break;
		case "password":
			game.setPass(options[0]);
			if(options.length>2){
				//sets bool
				game.setBool(options[2],true);
			}
			break;
		case "held":
			game.setBool(options[0],true);//Sets Boolean if is held
			if(options.length>2){
				game.toggleBool(options[2]);//Toggles button
			}
			break;
		case "hover":
			game.setBool(options[0],true);//Sets Boolean on hover
			// Hover layout: 0 is a bool, 2 an extra bool, 3 a room or "null", 4 the direction, 5 a
			// movie or "null", 6 the agent and 7 a bool to toggle. A non-null options[5] requires
			// options[6].
			if(options.length>5 && !options[5].equals("null")){
				game.setInt(options[6]+"movie",true,Math.abs(game.getAgent(options[6]).getNumMovies()));
			}
			if(options.length>2){
				game.setBool(options[2],true);//Sets boolean if it has it
			}
			if(options.length>6){
				game.setAgent(options[6]); //Sets Agent if it has this portion
			}
			if(options.length>3 && !options[3].equals("null")){
				game.move(game.getAgent(),game.getRoomNo(options[3]),Integer.parseInt(options[4]));//Move room if it does have all the moves
			}
			if(options.length>5 && !options[5].equals("null")){//Plays movie
				game.playMovie(options[5]);
			}
			if(options.length>7){//grabs if it has a later section
				game.toggleBool(options[7]);
			}
			break;
		case"decrypt":
			game.displayMessage(options[0]);
			if (options.length>2){
				game.toggleBool(options[2]);
			}
			game.decryptDoc();
			break;
		case "hud":
			break;
		case "vinyl":
			game.toggleBool(options[0]);//Sets Boolean if holding
			game.vinylEvent(x, y, options);//Gets Event
			break;
		
		}
		// Excluded for backward because Agent.backward already plays the backward clickable's
		// sound.
		if(soundEffect != null && !type.equals("backward")){//Play sound element
			game.playSound(soundEffect);
		}
		
		
	}
	
	
	/**
	 * Set to absolute mode or relative mode, if relative returns false, absolute mode returns true
	 * @param mode takes a string input, this should say either abs or rel
	 * @return true for abs, false otherwise
	 */
	public boolean absrel(String mode){
		if (mode.equals("abs")){
			return true;}
		else if(mode.equals("rel")){
			return false;}
		// An unknown mode prints a warning and is treated as relative.
		System.err.println("int's options[2] should be abs or rel");
		return false;
	}
	
	
	/**
	 * What string the  event is
	 * @return type
	 */
	public String getType(){return type;}
	
	
	/**
	 * Sets the sound that is played 
	 * @param sound string
	 */
	public void setSound(String sound){soundEffect = sound;}
	
	
	/**
	 * Gets the clickables sound
	 * @return  The sound effect string
	 */
	public String getSound(){return soundEffect;}
	
	
	/**
	 * Grabs the option at the given index
	 * @param idx input index
	 * @return resoponding string
	 */
	public String getOptions(int idx){
		return options[idx];
	}
}
