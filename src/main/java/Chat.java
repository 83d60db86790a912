import java.awt.Color;
import java.awt.FontMetrics;
import java.util.ArrayList;

/**
 * Dialog box. prestrings is indexed [state][option][field]: field 0 is the text, 1 the state code,
 * 2 an optional bool that gates the option, 3 settings for setThings, and 4 onward depend on the
 * code.
 */
public class Chat{
	
	private Game game;//Main game
	private ArrayList<String> strs;//Lines of text
	private ArrayList<ArrayList<ArrayList<String>>> prestrings;//All strings
	private ArrayList<ArrayList<String>> strings;//Strings for the current state
	private ArrayList<Integer> linenums;//First line of each string *does not correspond to cursor*
	private int state;//State
	private int highlight;//What is currently highlited
	private int yheight;//Height of chat
	private int ypos;//Position of Y
	private int size;//width in x
	private int curve;//Curve of corners
	private int xlmargin;//Left Margen
	private int xrmargin;//Right Margin
	private int windowX;//x of window
	private int strhei;//String's heights
	private int yspacing;//Spacing between lines
	private int linepos;//The position of the top visible line
	private int numlines;//Number of visable lines
	private int prevX;//Previous x cord
	private int prevY;//Previous y cord
	private int prevcX;//Previous x cord for curser
	private int prevcY;//Previous y cord for curser
	
	
	private boolean justClicked = false;//Set after a click so the cursor is updated on the next draw


	/**
	 * Constructor for chat
	 * @param game Main game
	 * @param prestringsIn Prestrings
	 */
	public Chat(Game game, ArrayList<ArrayList<ArrayList<String>>> prestringsIn){
		this.game=game;
		// Constructing a chat always sets chatVisible to true.
		this.game.setBool("chatVisible",true);
		
		prestrings=prestringsIn;
		state=0;
		linepos=0;
		highlight=-1;
		curve=50;
		xlmargin=20;
		xrmargin=60;
		numlines=3;
		size=this.game.chatSize();
		ypos=this.game.yPos();
		yheight=this.game.yheight();
		windowX=this.game.getGAMEX();
	}
	
	
	/**
	 * Draws the chat
	 */
	public void drawChat(){
		
		numlines = 3;
		int greenLevel = 90;
		int borderWidth = 3;
		float alpha = 0.55f;
		int fsize = 20;
		strings = new ArrayList<ArrayList<String>>();
		// The visible options are rebuilt on every draw, so the bool gates follow the current game
		// state.
		for(int i=0;i<prestrings.get(state).size();i++){//For all strings of the current state
			if(prestrings.get(state).get(i).size()>=3){//if it has a bool
				if(game.getBool(prestrings.get(state).get(i).get(2))){//If its bool is true
					strings.add(prestrings.get(state).get(i));//set it
				}
			}
			else{//Otherwise just set it
				strings.add(prestrings.get(state).get(i));
			}
		}
		game.fillRound((game.getGAMEX()-size)/2,ypos,size,yheight,curve,
				new Color(0,greenLevel,0),alpha);//Outer border of the chat
		game.fillRound((game.getGAMEX()-size)/2+borderWidth,ypos+borderWidth,
				size-2*borderWidth,yheight-2*borderWidth,curve,
				new Color(134, (int)(224.0f-greenLevel*(1.0f-alpha)), 255));
		FontMetrics metric= game.getFontMetrics(fsize);
		strs = new ArrayList<String>();
		linenums = new ArrayList<Integer>();
		
		for(int i=0;i<strings.size();i++){//Sets linenums and strs
			// linenums[i] is the index in strs of the first wrapped line of option i.
			linenums.add(strs.size());
			String test = strings.get(i).get(0);
			// The text between the first and last '#' is a placeholder: "agent" becomes the
			// capitalised agent name, "capsagent" the upper-case name, and any other name the
			// value of that game int. A lone '#' is plain text.
			int firstHash = test.indexOf("#");
			int lastHash = test.lastIndexOf("#");
			if(firstHash!=-1 && lastHash>firstHash){
				String intname = test.substring(firstHash+1, lastHash);
				if(intname.equals("agent")){
					String agentName = game.getAgent().getName();
					agentName = agentName.substring(0, 1).toUpperCase() + agentName.substring(1,agentName.length());
					test = test.substring(0, firstHash)+agentName+test.substring(lastHash+1, test.length());
				}
				else if(intname.equals("capsagent")){
					test = test.substring(0, firstHash)+game.getAgent().getName().toUpperCase()+test.substring(lastHash+1, test.length());
				}
				else{
					int intVal = game.getInt(intname);
					test = test.substring(0, firstHash)+intVal+test.substring(lastHash+1, test.length());
				}
			}
			// Bullets are added only when more than one option is shown.
			if(strings.size()>1){test="\u2022"+test;}//Bullet points
			int prev;
			// Wrap width is size-(xlmargin+xrmargin), that is size-80. The cut is made at a space
			// found by scanning forward while prefix widths fit, and the space at the cut is
			// dropped. A scan that stops at the first space (its prefix is too wide, or there is
			// no other) cuts there, and a text with no space left stays whole.
			while(metric.stringWidth(test) > size-(xlmargin+xrmargin) && test.indexOf(" ")!=-1){//While to long
				prev=-1;
				int idxof = test.indexOf(" ");
				String strmem = test.substring(0,idxof);
				int strlen= metric.stringWidth(strmem);
				while(test.indexOf(" ", idxof+1)!=-1 && strlen<=size-(xlmargin+xrmargin)){//While more space
					prev=idxof;
					idxof=test.indexOf(" ", prev+1);//Find new index
					strmem=test.substring(0, idxof);//fidn new size
					strlen = metric.stringWidth(strmem);
				}
				if(prev==-1){prev=idxof;}
				String line = test.substring(0,prev);
				strs.add(line);
				test = test.substring(prev+1,test.length());
			}
			strs.add(test);
		}
		// A closing entry, so linenums.get(j+1) is valid for the last option.
		linenums.add(strs.size());
		strhei = metric.getHeight();//Int speacing of the y values in netween Strings
		// numlines is how many line heights fit, and yspacing spreads the remainder. For example,
		// yheight 150 and strhei 24 give textspace 139, numlines 5 and yspacing 19/5 = 3.
		int textspace = yheight-strhei+13;
		numlines = textspace/strhei;
		yspacing = textspace%strhei/numlines;
		// strhei is reduced only after spacing is computed. The smaller value is used for drawing
		// and for hit tests.
		strhei-=2;
		// After a click switches state the text has changed, so the hit test is re-run at the
		// click position even if the mouse has not moved.
		if(justClicked){//Used for when the curser is not moving and you hover
			updateCursor(prevX,prevY);
			justClicked= false;
		}
		
		if (game.getUpDelay()){
			game.chatUpdateCursor();//Used so you can click on text without it being selected
		}
		
		
		//Draws chat
		for(int i=linepos;i<linepos+numlines && i<strs.size();i++){
			Color textColor =  Color.BLACK;
			// highlight is an option index. All of its wrapped lines, from linenums[h] up to
			// linenums[h+1], are painted yellow.
			if (highlight != -1 && highlight < linenums.size())
				if (i >= linenums.get(highlight) && i<linenums.get(highlight+1)){
					textColor = Color.YELLOW;
				}
			game.drawString(strs.get(i), (windowX-size)/2+xlmargin,
					ypos+(strhei+yspacing)*(i-linepos+1), fsize, textColor, 1f);
		}

		
		int lw = 8;
		int lmgap = 15;
		int lagap=15;
		int lah = 10;
		Color topC = Color.BLACK;
		Color botC = Color.BLACK;
		if(hasAbove()){topC=Color.YELLOW;}
		if(hasBelow()){botC=Color.YELLOW;}
		// The scroll arrows are centred in the right margin.
		int lxc = (windowX-size)/2+size-xrmargin/2;
		int topPos= ypos+lmgap;
		int roundBuffer=4;
		float roundAlpha = 0.55f;
		int greyLevel = 200;
		game.fillRound(lxc-lw-roundBuffer, topPos-roundBuffer, 
				lxc+lw-(lxc-lw)+roundBuffer*2, ypos+yheight/2-lagap/2-topPos+roundBuffer*2,
				8, new Color(greyLevel, greyLevel, greyLevel),roundAlpha);
		game.drawLine(lxc, ypos+yheight/2-lagap/2, lxc, topPos, topC, 1f, 1.5f, 1, 2);
		game.drawLine(lxc-lw, topPos+lah, lxc, topPos);
		game.drawLine(lxc+lw, topPos+lah, lxc, topPos);
		int botPos= ypos+yheight-lmgap;
		game.fillRound(lxc-lw-roundBuffer, ypos+yheight/2+lagap/2-roundBuffer, 
				lxc+lw-(lxc-lw)+roundBuffer*2, botPos-(ypos+yheight/2+lagap/2)+roundBuffer*2,
				8, new Color(greyLevel, greyLevel, greyLevel),roundAlpha);
		game.drawLine(lxc, ypos+yheight/2+lagap/2, lxc, botPos, botC, 1f);
		game.drawLine(lxc-lw, botPos-lah, lxc, botPos);
		game.drawLine(lxc+lw, botPos-lah, lxc, botPos);
		
	}
	
	
	/**
	 * Updates the curser with the previous curser position
	 */
	public void updateCursor(){
		updateCursor(prevcX,prevcY);
	}
	
	
	/**
	 * Align cursur with the highlited string, using xy cords
	 * @param x
	 * @param y
	 */
	public void updateCursor(int x, int y){ prevcX = x; prevcY = y;
		// x and y are relative to the chat box. The text area is x < size-xrmargin.
		if(x<size-xrmargin){//If inside text box
			for(int i=linepos;i<linepos+numlines;i++){//All visable lines
				int drawY = (strhei+yspacing)*(i-linepos+1);
				// Line i occupies a band of height strhei just above its baseline drawY.
				if(y<drawY && y>drawY-strhei){
					boolean cursSet = false;
					highlight =-1;
					for(int j=0;j<linenums.size()-1;j++){//For all visbale strings
						if(i>= linenums.get(j) && i<linenums.get(j+1)){//Check if line in this string
							game.setCurs("move");//Set curser
							cursSet = true;//Cursor is set
							highlight = j;//Set index
						}}
					if(!cursSet){game.setCurs("default");}// if it didnt hit a string, change
				}}
			int drawYer = (strhei+yspacing)*(numlines+1);
			// Anything below the last visible line clears the highlight.
			if(y>=drawYer-strhei){//Check if below strhei, if so, neither change nor hilited
				game.setCurs("default");
				highlight=-1;
			}}
		//Right side, scroll up and down
		else{
			highlight=-1;
			// The upper half scrolls up and the lower half scrolls down. The cursor changes only
			// when that direction can scroll.
			if(hasAbove() && y<yheight/2 || hasBelow() && y>=yheight/2){//Check only for right side
				game.setCurs("move");
			}
			else{
				game.setCurs("default");
			}
		}

		}

	/**
	 * Does event to see which string is active, with xy cords
	 * @param x x position
	 * @param y y position
	 */
	public void event(int x, int y){
		if(x<size-xrmargin){
			if(highlight!=-1 && highlight<strings.size()){
				ArrayList<String> evenst = strings.get(highlight);
				// State codes: a value of 0 or more jumps to that state; -1 closes the chat; -2
				// moves to room field 4 facing field 5; -3 moves and plays a movie; -4 switches
				// the agent to field 6 and then moves; -5 switches the agent and plays a movie.
				int statecode = Integer.parseInt(evenst.get(1));
				if(statecode>=0){
					state = statecode;
					// linenums is emptied until the next draw rebuilds it, so updateCursor
					// highlights nothing in between.
					linenums = new ArrayList<Integer>();
					prevX=x;
					prevY=y;
					justClicked = true;
					if(evenst.size()>4){//Plays sound
						game.playSound(evenst.get(4));
					}
					if(evenst.size()>5){//Sets Mint
						game.getAgent().setMint(Integer.parseInt(evenst.get(5)));
					}
					
				}
				else if(statecode==-1){
					if(evenst.size()>4){//Plays sound
						game.playSound(evenst.get(4));
					}
					game.nullChat();
					
				}
				else if(statecode==-2){
					game.move(game.getAgent(),game.getRoomNo(evenst.get(4)), Integer.parseInt(evenst.get(5)));
					if(evenst.size()>6){//Plays sound
						game.playSound(evenst.get(6));
					}
				}
				else if(statecode==-3){
					game.move(game.getAgent(),game.getRoomNo(evenst.get(4)), Integer.parseInt(evenst.get(5)));
					if(evenst.size()>7){
						game.playMovie(evenst.get(6),evenst.get(7));
					}
					else{
						game.playMovie(evenst.get(6));
					}
				}
				else if(statecode==-4){
					// setAgent comes first so that getAgent returns the newly chosen agent for the
					// move.
					game.setAgent(evenst.get(6));
					game.move(game.getAgent(),game.getRoomNo(evenst.get(4)), Integer.parseInt(evenst.get(5)));
					if(evenst.size()>7){//Plays sound
						game.playSound(evenst.get(7));
					}
				}
				else if(statecode==-5){
					game.setAgent(evenst.get(6));
					game.move(game.getAgent(),game.getRoomNo(evenst.get(4)), Integer.parseInt(evenst.get(5)));
					if(evenst.size()>8){
						game.playMovie(evenst.get(7),evenst.get(8));
					}
					else{
						game.playMovie(evenst.get(7));
					}
				}
				// Every chosen option resets scrolling. Field 3 settings are applied after the
				// code's action.
				linepos =0;
				if(evenst.size()>3){
					setThings(evenst.get(3));
				}
			}}
		//Right side, scroll up and down
		else{
			// Integer division: y/(yheight/2) is 0 in the upper half and 1 in the lower, giving n
			// = -1 or 1. Any other result is ignored by setLineposR.
			setLineposR(y/(yheight/2)*2-1);
		}

	}
	
	/**
	 * Processes a boolean or int, or set of, and sets them
	 * @param content string to be parsed
	 */
	public void setThings(String content)
	{
		// Parts joined by '&' are each trimmed and applied in turn, for example "z:n:rel:2 & b"
		// adds 2 to int n and sets bool b.
		if(content.indexOf("&")!=-1)//has a & character 
		{
			String[] eves = content.split("&");//split by &
			for(int i=0;i<eves.length;i++)//for each string
			{
				setThings(eves[i].trim());//recall with trim
			}
			return;//exit strand
		}
		
		if(content.length()>2 && content.substring(0, 2).equals("z:"))//if it is an int
		{
			//Parse int
			int ds1 = content.indexOf(":",2);
			int ds2 = content.indexOf(":",ds1+1);
			String iname = content.substring(2, ds1);
			// Any mode other than "abs" is treated as relative.
			boolean isAbs = (content.substring(ds1+1, ds2).equals("abs"));
			int valset = Integer.parseInt(content.substring(ds2+1, content.length()));
			game.setInt(iname, isAbs, valset);//Sets int
		}
		else
		{
			game.setBool(content, true);//sets bool
		}
	}
	

	/**
	 * Set highlight to the given int
	 * @param h int set the highlited int to
	 */
	public void setHighlight(int h){
		highlight = h;
	}
	
	
	/**
	 * Checks if there is text above
	 * @return True if there is
	 */
	public boolean hasAbove(){if(linepos-1>=0){return true;}return false;}
	
	
	/**
	 * Checks if  there is text below
	 * @return true if there is
	 */
	public boolean hasBelow(){if(linepos+numlines+1<=strs.size()){return true;}return false;}
	
	
	/**
	 * Scrolls the text up or down, used by the arrows on the right side
	 * @param n -1 for up, 1 for down
	 */
	public void setLineposR(int n){
		if(n==-1 && hasAbove()){
			linepos--;
		}
		else if(n==1 && hasBelow()){
			linepos++;
		}
	}

}
