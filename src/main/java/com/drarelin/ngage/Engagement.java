/*
 * Draws and runs a full-screen rewards panel inside a custom Android view: a grid of app columns
 * and task rows, each row ending in a reward button, with a countdown to reset, a help icon and a
 * modal message dialog. Nothing is laid out until the first onSizeChanged, which scales every
 * position from a 960x640 design to the real view size, loads the sprite images and enters normal
 * mode. onDraw draws a frame and then calls handleTouch, which acts on the tap recorded by
 * onTouchEvent and invalidates again, so drawing runs as a continuous loop. setMode rebuilds the
 * tappable HitAreas for each mode, and handleTouch reads a hit by its index in that list, so the
 * two must keep the same order. GameState supplies every app, task and reward value, and reward
 * claims and resets run on their own threads.
 */
package com.drarelin.ngage;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class Engagement extends View  
{
	/**
	 * Read in a field initializer, which Java runs after the View constructor, so getContext() is
	 * already set; toDensityPixels multiplies sizes by it.
	 */
	final float density = getContext().getResources().getDisplayMetrics().density;	
 	GameState gameState;
 	
	nGage app;
	
	String tag = "nGage";
	
	TouchState touch;
	Paint backgroundPaint = new Paint();	

 	/**
 	 * Current mode, one of MODE_NORMAL, MODE_DIALOG or MODE_RESULT; only setMode writes it, after
 	 * rebuilding the hit areas for that mode.
 	 */
 	int state;
	
	int screenWidth;
	int screenHeight;
	
	/**
	 * Ratios of the view size to the 960x640 design size, set once in onSizeChanged; scaleWidth
	 * and scaleHeight multiply by them.
	 */
	private float scaleX;
	private float scaleY;
	      
    Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
    Paint timerPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
	Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
	Paint messagePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
	Paint buttonPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
	Paint shadePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
	Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
	Paint subPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
	Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);

    Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
			
	final int MODE_NORMAL = 0;
	final int MODE_DIALOG = 1;
	final int MODE_RESULT = 2;
	
	final int BTN_NONE = 0;
	final int BTN_ONE = 1;
	final int BTN_TWO = 2;
	final int BTN_THREE = 3;
	
    Sprite panel;
    
    
    
	//DIALOG
    Sprite dialog;	
	Sprite closeButton;
    Sprite launchButton;
    /**
     * Lines of the current dialog message as built by wrapText, drawn one per text height in
     * onDraw; it holds Strings and they are cast back when drawn.
     */
    ArrayList wrappedLines = new ArrayList();
	/**
	 * 0 shows a Launch button that starts the task picked by rowIndex and colIndex; 2 shows the
	 * message with only a close button. setMode also gives mode 1 the launch hit area.
	 */
	int dialogMode;

	
	//ROWS
	Sprite tierLineLeft;
	Sprite tierLineRight;
	Sprite[] rewardButtons;
	Sprite freeButton;
	Sprite claimButton;
	Sprite resetButton;	
	
	//CELLS
	RectF claimBox;
	RectF resetBox;
	Sprite[] appIcons;
	
	Sprite[] playButtons;
	Sprite miniCloseButton;
	
	//BADGES
	Sprite plusBadge;
	Sprite equalsBadge;
	Sprite infoSprite;
	Sprite completedBadge;
	Sprite helpIcon;
	
	//EFFECTS
	Effect fadeEffect;
	Effect launchEffect;
	Sprite arrow;
	/**
	 * Distance in pixels the arrow is moved up and right of its anchor, bouncing between 0 and
	 * scaleHeight(70); arrowReverse says whether it is currently growing.
	 */
	int arrowOffset;
	boolean arrowReverse;
	boolean showArrow;
	
	
	/**
	 * Milliseconds summed from frame deltas since layout; onDraw subtracts its whole seconds from
	 * resetSeconds to show the countdown.
	 */
	int elapsedMs;
	int frameDelta;
	long lastFrameTime;
	
	int headerHeight;
	int columnSpacing;
	int rowSpacing;
	
	/**
	 * Top of the header strip, one rowHeight above the panel sprite; the icons, reset box and help
	 * icon are placed relative to it.
	 */
	int dialogTop;
	
	
	RectF dialogRect;

    ProgressDialog loadingDialog;
    

	/**
	 * Keeps only the shared app, its GameState and a TouchState; sizes are not known yet, so
	 * layout and image loading wait for onSizeChanged.
	 */
	public Engagement(nGageActivity activity) 
	{
		super(activity);		
		
		this.app = nGage.getInstance();
		gameState = app.gameState;
		
		touch = new TouchState(app);
		
	}

	
	/**
	 * Guards the one-time setup so later size changes, such as a rotation, only log and keep the
	 * first layout.
	 */
	boolean initialized = false;
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) 
	{
		super.onSizeChanged(w, h, oldw, oldh);
		
		if (!initialized)
		{
			app = nGage.getInstance();
			loadingDialog = new ProgressDialog(app.activity);
			loadingDialog.setMessage("Loading...");
			loadingDialog.setCancelable(false);
			
			screenWidth = w;
			screenHeight = h;
						
			// For example a 1920x1080 view gives scaleX 2.0 and scaleY 1.6875, so design
			// coordinates are stretched to fill the view without keeping the aspect ratio.
			scaleX = (float)screenWidth/960f; 
			scaleY = (float)screenHeight/640f;
			
			// createLayout must run before loadAllImages and setMode, because both use the sprites
			// it creates and setMode builds hit areas from their positions.
			createLayout();
			
			loadAllImages();
			
			setMode(MODE_NORMAL);	
				
			// Seeds the frame clock so the first frameDelta in onDraw is a small gap rather than
			// the whole epoch time.
			lastFrameTime = System.currentTimeMillis();		
				
			initialized = true;
		}
		
		nGage.log("onSizeChanged Called");   

	}

	/**
	 * Starts negative so the pointer arrow waits about four seconds of frame time before it first
	 * appears; onDraw sets it back to -4000 after each showing.
	 */
	int arrowTimer = -4000;
	
	/**
	 * Records the task row to highlight and puts the arrow's anchor just above the given play
	 * button, centred on it; the arrow is turned on only when GameState asks for a pointer.
	 */
	private void highlightPlayButton(int taskIndex, int buttonIndex)
	{
		this.highlightIndex = taskIndex;
		
		arrow.setPosition(playButtons[buttonIndex].centerX(), playButtons[buttonIndex].centerY() - arrow.size.y);
		
		if (gameState.showPointer == 1)
			showArrow = true;
	}
	
	
	/**
	 * Launches the installed app for target when the package manager has a launcher intent for it;
	 * otherwise opens url when it is not empty, or else a store page for target, using the Amazon
	 * appstore scheme when provider is "amazon" and the market scheme for any other provider.
	 * Exceptions are only printed, so a failed launch leaves the panel open.
	 */
	private void openAppOrStore(String provider, String target, String url)
	{
		PackageManager pkgManager = app.activity.getPackageManager();
		Intent intent;
		try 
		{
			intent = pkgManager.getLaunchIntentForPackage(target);
			if (intent != null)
			{
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				app.activity.startActivity(intent);
			}
			else
			{
				if (!url.equals(""))
				{
					app.openLink(url);
				}
				else
				{
					if (provider.equals("amazon"))
					{   
						app.openLink("amzn://apps/android?p=" + target);
					}
					else
					{
			    		app.openLink("market://details?id=" + target);
					}
				}
			}        	
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}

	}

	/**
	 * Converts a design-space x length to view pixels, truncating; with scaleX 1.5, 30 becomes 45.
	 */
	private int scaleWidth(int px)
	{
		return (int)(px*scaleX);
	}
	
    /**
     * Width of the tight bounding box of the drawn glyphs, which wrapText compares against the
     * dialog width.
     */
    private static int measureTextWidth(Paint paint, String text) 
    {
      Rect bounds = new Rect();
      paint.getTextBounds(text, 0, text.length(), bounds);
      return bounds.width();
    }    
	
	
    /**
     * Loads bitmaps for the sprites built by createLayout. App icons, play-button images and the
     * optional reward icon are fetched by ImageLoader through weak references to their sprites,
     * with each sprite's placeholder id passed along; the other sprites load their own drawable.
     */
    private void loadAllImages()
    {
    	//ICONS
    	for (int i=0; i<gameState.apps.length; i++)
    	{
    		// The loop runs over gameState.apps.length while appIcons has appCount entries, so the
    		// two counts are expected to agree.
    		ImageLoader.load(gameState.apps[i].iconUrl, new WeakReference<>(appIcons[i]), appIcons[i].placeholderId, false);
    	}
	   
    	panel.load();
		tierLineLeft.load();
		freeButton.load();
		claimButton.load();
		miniCloseButton.load();
    	
    	for (int i=0; i<gameState.appCount; i++)
    	{
    		for (int j=0; j<gameState.taskCount; j++)
    		{
    			// Play buttons are stored app by app: with taskCount 3, app 1 task 2 is index 5.
    			int idx = i*gameState.taskCount + j;
    			
    			playButtons[i*gameState.taskCount + j].load();
				ImageLoader.load(gameState.apps[i].tasks[j].imageId, new WeakReference<>(playButtons[idx]), playButtons[idx].placeholderId, false);
    		}
    	}

    	plusBadge.load();
    	equalsBadge.load();
    	
    	if (gameState.rewards[0].showIcon == 1)
    		ImageLoader.load(gameState.rewards[0].imageId, new WeakReference<>(infoSprite), 0, false);
    	
    	completedBadge.load();
    	
    	dialog.load();
    	
    	// Copies the bitmap after miniCloseButton.load(), so the dialog close button shares that
    	// image; moving this line above that load would copy whatever the field held before.
    	closeButton.bitmap = miniCloseButton.bitmap;
    	
    	helpIcon.load();
    	
    	tierLineRight.load();
    	
    	arrow.load();
    }	
	
	/**
	 * Converts a design-space y length to view pixels with scaleY, truncating like scaleWidth.
	 */
	private int scaleHeight(int px) 
	{
		return (int)(px*scaleY);
	}
		
	
	/**
	 * Builds every sprite, paint and rectangle from design coordinates. Order matters: rowHeight
	 * is needed for the panel, dialogTop for the icons, the first icon for the tier line, and the
	 * tier line for the reward buttons, play buttons and badges; updateHighlight runs only after
	 * the arrow exists. It reads appIcons[0] and rewardButtons[0], so at least one app and one
	 * task are required.
	 */
	private void createLayout()
	{
		fadeEffect = new Effect(65);		
		fadeEffect.setState((byte) 5, 0);
		
		launchEffect = new Effect();
				
		headerHeight = scaleHeight(74);
		
        titlePaint.setColor(Color.WHITE);
        titlePaint.setStrokeWidth(2);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        // Text sizes go through toDensityPixels so they grow with both screen density and physical
        // screen size.
        titlePaint.setTextSize(toDensityPixels(19));
		titlePaint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
		titlePaint.setAntiAlias(true);		
		
		timerPaint.setColor(Color.RED);
		timerPaint.setTextAlign(Paint.Align.CENTER);
		timerPaint.setTextSize(toDensityPixels(15));
		timerPaint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
		timerPaint.setAntiAlias(true);
			
		labelPaint.setColor(Color.BLACK);
		labelPaint.setTextAlign(Paint.Align.CENTER);
		labelPaint.setTextSize(toDensityPixels(13));
		labelPaint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
		labelPaint.setAntiAlias(true);
	
		subPaint.setColor(0xFF5E656B);
		subPaint.setTextAlign(Paint.Align.CENTER);
		subPaint.setTextSize(toDensityPixels(13));
		subPaint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
		subPaint.setAntiAlias(true);
		
		messagePaint.setColor(Color.BLACK);
		messagePaint.setTextAlign(Paint.Align.CENTER);
		messagePaint.setTextSize(toDensityPixels(17));
		messagePaint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
		messagePaint.setAntiAlias(true);
	
		buttonPaint.setColor(Color.WHITE);
		buttonPaint.setTextAlign(Paint.Align.CENTER);
		buttonPaint.setTextSize(toDensityPixels(17));
		buttonPaint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
		buttonPaint.setAntiAlias(true);
				
		badgePaint.setColor(Color.WHITE);
		badgePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		badgePaint.setAntiAlias(true);

		shadePaint.setAlpha(63);
		
		overlayPaint.setAlpha(127);
		
		// Packs alpha 102 with red 140, green 120 and blue 83 into one ARGB int, a translucent
		// fill for the highlighted task row.
		highlightPaint.setColor(102<<24|140<<16|120<<8|83);
		highlightPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		highlightPaint.setAntiAlias(true);
		
		backgroundPaint.setAntiAlias(true);
		backgroundPaint.setColor(gameState.backgroundColor);
		backgroundPaint.setStyle(Paint.Style.FILL_AND_STROKE);
								
		// Must be set before the panel is placed, because the panel is pushed down by half a row
		// and dialogTop sits one row above it.
		rowHeight = scaleHeight(58);

               
        panel = new Sprite(R.drawable.aa_dialog_landscape_iphone, scaleX, scaleY);
        // Centres the panel, then moves it down by rowHeight/2 so that the panel and the header
        // strip above it are centred together.
        panel.setPosition((screenWidth - panel.size.x)/2, (screenHeight - panel.size.y + rowHeight) / 2);     
        
        dialogTop = panel.position.y - rowHeight;
        
        dialog = new Sprite(R.drawable.aa_dialog_landscape_iphone, scaleX*0.7f, scaleY*0.6f, (byte) 0);
        dialog.setPosition((screenWidth - dialog.size.x)/2, (screenHeight - dialog.size.y) / 2);
        
        closeButton = new Sprite(R.drawable.aa_pd_close_button, scaleX, scaleY);
        closeButton.setPosition(dialog.right() - closeButton.size.x/2, dialog.position.y - closeButton.size.y/3);
        
        launchButton = new Sprite(R.drawable.aa_buttons_red, scaleY*1.1f, scaleY*1f, (byte) 0);
       	launchButton.setPosition(dialog.centerX() - launchButton.size.x/2, dialog.bottom() - closeButton.size.y - scaleHeight(50));
       	
       	rowSpacing = scaleHeight(130);
       	// Number of unused app columns out of four; with fewer apps the columns start further
       	// right. For example appCount 2 gives spaceCount 2, columnSpacing
       	// scaleWidth(180)+2*scaleWidth(60) and startX scaleWidth(30)+2*scaleWidth(40); appCount 1
       	// gets the wider start but no extra spacing, and appCount 4 gets neither.
       	int spaceCount = 4 - gameState.appCount;       		   	        

       	int spaceAccum = 0;
       	
       	//First Spacing is always the same
       	spaceAccum += scaleWidth(180);
       	
       	if (spaceCount == 1)
       	{
       		spaceAccum += scaleWidth(40) * spaceCount;
       	}
       	else if (spaceCount == 2)
       	{
       		spaceAccum += scaleWidth(60) * spaceCount;
       	}
       	
       	columnSpacing = spaceAccum;
       	
       	int startX = scaleWidth(30);

       	startX += scaleWidth(40) * spaceCount;

       	//Icons
       	appIcons = new Sprite[gameState.appCount];
       	for (int i=0; i<appIcons.length; i++)
       	{
              appIcons[i] = new Sprite(R.drawable.aa_generic_appicon, scaleY*1f, scaleY*1f, (byte) 0);
              // Apps are laid out as columns: each icon moves right by columnSpacing.
              appIcons[i].setPosition(panel.position.x + startX + (i*columnSpacing), dialogTop + scaleHeight(65));
       	}

       	int bottomIcon = appIcons[0].position.y + appIcons[0].size.y;
       	
       	int lineYOffset = rowSpacing/2;
       	
       	// The tier line sits below the icons by half a rowSpacing plus one label text height and a
       	// small gap, leaving room for the app title drawn under each icon.
       	int labelTop = bottomIcon + lineYOffset + (int)labelPaint.getTextSize();

       	int lineYPos = labelTop + scaleHeight(17);
       	
    	tierLineLeft = new Sprite(R.drawable.aa_tier_line, scaleX*0.95f, scaleY);
		// Shortens the line by scaleWidth(20) per unused column so it ends near the last column.
		tierLineLeft.setSize(tierLineLeft.size.x - (scaleWidth(20) * spaceCount), tierLineLeft.size.y);
		tierLineLeft.setPosition(appIcons[0].centerX(), lineYPos - tierLineLeft.size.y/2);

		tierLineRight = new Sprite(R.drawable.aa_tier_line, scaleX*0.95f, scaleY);
		// A line one column shorter than the left line; onDraw draws it at the left line's
		// position for tasks whose reward amount is zero, where no equals badge or reward button
		// follows.
		tierLineRight.setSize(tierLineLeft.size.x - (columnSpacing), tierLineLeft.size.y);
		tierLineRight.setPosition(tierLineLeft.right(), tierLineLeft.bottom());
		
       	rewardButtons = new Sprite[gameState.taskCount];
       	for (int i=0; i<rewardButtons.length; i++)
       	{
              rewardButtons[i] = new Sprite(R.drawable.aa_buttons_red, scaleY*1.1f, scaleY*1f, (byte) 0);
              // Reward buttons sit one column past the last app, and each task is a row rowSpacing
              // lower, all aligned on the first button's height.
              rewardButtons[i].setPosition(panel.position.x + startX + (appIcons.length*columnSpacing), tierLineLeft.centerY() - rewardButtons[0].size.y/2 + (i*rowSpacing));
       	}

       	miniCloseButton = new Sprite(R.drawable.aa_pd_close_button, scaleY, scaleY);
       	miniCloseButton.setPosition(panel.position.x + panel.size.x - (miniCloseButton.size.x*2/3), dialogTop - miniCloseButton.size.y/4);
       	
       	//Play Buttons
       	playButtons = new Sprite[gameState.appCount * gameState.taskCount];
       	for (int i=0; i<gameState.appCount; i++)
       	{
       		for (int j=0; j<gameState.taskCount; j++)
       		{
       			int idx = i*gameState.taskCount + j;
       			playButtons[idx] = new Sprite(R.drawable.aa_i_play, scaleY, scaleY, (byte) 0);
       			// Each play button is centred on the tier line at its app's column and its task's
       			// row.
       			playButtons[idx].setPosition(tierLineLeft.position.x - playButtons[0].size.x/2 + (i * columnSpacing), tierLineLeft.centerY() - playButtons[0].size.y/2 + j * rowSpacing);
       		}
       	}

       	//Plus Badge
       	plusBadge = new Sprite(R.drawable.aa_dialog_plus_badge, scaleY, scaleY);
       	
       	//Equals Badge
       	equalsBadge = new Sprite(R.drawable.aa_dialog_equals_badge, scaleY, scaleY);
       	
       	// The plus badge sits halfway between the first two columns; onDraw shifts it by column
       	// and row for every gap and reuses its position for the equals badge after the last
       	// column.
       	plusBadge.setPosition(tierLineLeft.position.x - plusBadge.size.x/2 + (columnSpacing/2), tierLineLeft.centerY() - plusBadge.size.y/2);
       	
       	infoSprite = new Sprite();
       	infoSprite.setSize(scaleWidth(60), scaleHeight(60));
       	// Only x matters here; onDraw supplies the y when drawing the reward icon.
       	infoSprite.setPosition(rewardButtons[0].centerX() - infoSprite.size.x/2, 0);
       	
  		//Completed Badge
       	completedBadge = new Sprite(R.drawable.aa_completed, scaleY, scaleY);
      		
       	resetButton = new Sprite(R.drawable.aa_buttons_red, scaleY*1.1f, scaleY*1f);
       	resetBox = new RectF();
       	// In mode 0 the reset countdown box sits under the header at the right; otherwise it moves
       	// up into the header, a Reset button is placed one row above the first reward, and the
       	// countdown is drawn with labelPaint.
       	if (gameState.mode == 0)
       	{
       		int top = headerHeight + scaleHeight(5);
       		resetBox.set(panel.right() - scaleWidth(180), top, panel.right() - scaleWidth(5), top + scaleHeight(60));
       	}
       	else
       	{
       		int top = dialogTop;
       		resetBox.set(panel.right() - scaleWidth(210), top, panel.right() - scaleWidth(45), top + scaleHeight(60));
       		      		
       		resetButton.setPosition(panel.position.x + startX + (appIcons.length*columnSpacing), tierLineLeft.centerY() - resetButton.size.y/2 - rowSpacing);     
       		
       		// After this both fields refer to the same Paint object, so a later change to either
       		// affects both.
       		timerPaint = labelPaint;
       	}
       	
       	int rightAnswer = plusBadge.centerX();
       	int leftEdge = appIcons[0].centerX();
       	
       	claimBox = new RectF();
       	// Covers the first app column up to the centre of the first plus badge; onDraw shades it
       	// while claimPhase is 0.
       	claimBox.set(panel.position.x, headerHeight, plusBadge.centerX(), panel.bottom());
       	
    	freeButton = new Sprite(R.drawable.aa_buttons_red, scaleY*1.1f, scaleY*1f, (byte) 0);
    	claimButton = new Sprite(R.drawable.aa_buttons_green, scaleY*1.1f, scaleY*1f, (byte) 0);
    	
		helpIcon = new Sprite(R.drawable.aa_help_icon, scaleY, scaleY, (byte) 0);
		helpIcon.setPosition(panel.position.x + scaleWidth(10), dialogTop + headerHeight/2 - helpIcon.size.y/2 - scaleHeight(7));
		
		arrow = new Sprite(R.drawable.aa_arrow, scaleY, scaleY);
		
		// Needs arrow and playButtons, both created above; highlightRect gets only its horizontal
		// span below, and its top and bottom are set at draw time.
		updateHighlight();
		
		int offsetX = scaleWidth(50);
		
    	int play_begin = appIcons[0].position.x - offsetX;
    	// The highlight spans from 50 design units left of the first icon to just past the badge
    	// after the last column.
    	int play_end = plusBadge.position.x + columnSpacing * (gameState.appCount-1) + equalsBadge.size.x + scaleWidth(20);    	
		highlightRect = new RectF(play_begin, 0, play_end, 0);
		
		// Rounded rectangle filled with the background colour behind the header strip, from
		// dialogTop down one row plus a small margin.
		dialogRect = new RectF(panel.position.x, dialogTop, panel.position.x + panel.size.x, dialogTop + rowHeight + scaleHeight(10));		
	}
	
	/**
	 * Scales a size by display density and by the physical diagonal divided by 5 inches, with the
	 * diagonal taken from pixel counts over the reported dpi. For example 19 at density 2.0 on a
	 * 5-inch screen gives 19*2*5/5 + 0.5, truncated to 38; on a 10-inch screen the same call gives
	 * 76.
	 */
	private int toDensityPixels(int nonDensitySizeDP) 
	{
		DisplayMetrics dm = new DisplayMetrics();
		app.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		double x = Math.pow(dm.widthPixels / dm.xdpi, 2),
		  y = Math.pow(dm.heightPixels / dm.ydpi, 2);
		double screenInches = Math.sqrt(x + y);

		nGage.log("Screen inches : " + screenInches);
			
		double factor = 5.0;
		
		return (int)(((float)nonDensitySizeDP*density)*screenInches/factor + 0.5);
	}	

	/**
	 * Acts on the tap stored by onTouchEvent by finding the first HitArea that contains it; what
	 * each index means depends on the list setMode put in touch.areas. It runs once per frame from
	 * onDraw, so mode-driven work such as the exit in MODE_RESULT happens without a tap; at the
	 * end it resets the touch and, when redrawEnabled, invalidates to schedule the next frame.
	 */
	private void handleTouch()
	{
		if (touch.pressed)
		{
			touch.touchHandled = true;
		}
		
		//Find the touched area, if any
		int hit = Integer.MIN_VALUE;
		// hit stays Integer.MIN_VALUE when nothing was pressed or no area contains the tap, which
		// matches none of the branches below.
		if (touch.pressed && touch.areas != null)
		{
			for (int index = 0; index < touch.areas.length; index++)
			{
				HitArea area = touch.areas[index];
				// Right and bottom edges are exclusive, and the first matching area wins where
				// areas overlap.
				if (touch.x >= area.x && touch.y >= area.y && touch.x < area.x + area.width && touch.y < area.y + area.height)
				{
					hit = index;
					break;
				}
			}
		}
		
		//MAIN SCREEN
		if (this.state == MODE_NORMAL && !fadeEffect.finished)
		{			
			// Normal-mode taps are handled only while fadeEffect.finished is false; index 0 is the
			// panel's close button, which starts the exit fade.
			if (hit == 0) //Close button
			{
				setMode(MODE_RESULT);
			}
			else if (hit == 1) //Help icon
			{
				dialogMode = 2;
				wrapText(messagePaint, gameState.message);
				setMode(MODE_DIALOG);
			}
			//APP ICONS
			else if (hit >= 3 && hit < 3 + appIcons.length)
			{
				// App icons occupy areas 3 to 2+appCount; tapping one starts that app's first
				// task.
				int idx = hit - 3;
				
				appIcons[idx].effect.setState((byte) 2, 0);
				
				gameState.startTask(gameState.apps[idx].tasks[0].actionType, gameState.apps[idx].launchTarget, gameState.apps[idx].tasks[0].actionX, gameState.apps[idx].tasks[0].actionY, gameState.apps[idx].tasks[0].actionZ);
				
				// Index 0 is the hosting app, so the panel is torn down instead of a store being
				// opened.
				if (idx == 0) //Launch Owner App
				{
					releaseAndExit();
				}						
				else //Launch 3rd party app store
				{
					openAppOrStore(gameState.apps[idx].store, gameState.apps[idx].packageName, gameState.apps[idx].url);			
				}
			}
			//PLAY BUTTONS
			else if (hit >= touch.playStart && hit < touch.playStart + playButtons.length)
			{
				// idx follows the app-major order used in setMode; with taskCount 3, idx 7 gives
				// app 2 in rowIndex and task 1 in colIndex, which the dialog's Launch button
				// reuses later.
				int idx = hit - touch.playStart;
			
				rowIndex = idx / gameState.taskCount;
				colIndex = idx % gameState.taskCount;

				playButtons[idx].effect.setState((byte) 2, 0);
				
				// Each app's first task, or every task when gameState.enabled is 0, starts at
				// once; other tasks first show their hint in a dialog with a Launch button.
				if (colIndex == 0 || gameState.enabled == 0)
				{
					gameState.startTask(gameState.apps[rowIndex].tasks[colIndex].actionType, gameState.apps[rowIndex].tasks[colIndex].actionTarget, gameState.apps[rowIndex].tasks[colIndex].actionX, gameState.apps[rowIndex].tasks[colIndex].actionY, gameState.apps[rowIndex].tasks[colIndex].actionZ);
										
					if (rowIndex == 0) //Launch Owner App
					{
						releaseAndExit();
					}
					else //Launch 3rd party app store
					{
						openAppOrStore(gameState.apps[rowIndex].store, gameState.apps[rowIndex].packageName, gameState.apps[rowIndex].url);			
					}
				}				
				else						
				{
					dialogMode = 0;
					wrapText(messagePaint, gameState.apps[rowIndex].tasks[colIndex].hint);
					setMode(MODE_DIALOG);
				}
			}
			else if (hit >= touch.rewardStart && hit < touch.rewardStart + rewardButtons.length)
			{
				int idx = hit - touch.rewardStart;
				
				// Rows whose reward amount is 0 have no button drawn, so taps there are ignored.
				if (gameState.rewards[idx].amount != 0)
				{
					rewardButtons[idx].effect.setState((byte) 2, 0);
					
					//Status = 1 - Claimed
					if (gameState.rewards[idx].claimed == 1)
					{
						dialogMode = 2;
						wrapText(messagePaint, gameState.rewards[idx].name + " reward has been claimed.");
						setMode(MODE_DIALOG);
					}
					//Claimable
					else if (gameState.rewards[idx].claimable == 1)
					{
						// Claiming runs on its own thread so the draw loop is not held up.
						new Thread(new RewardClaimTask(gameState, gameState.rewards[idx].id, idx)).start();					
					}
					//Not all tasks completed - display info message
					else
					{
						dialogMode = 2;
						StringBuffer message = new StringBuffer();
					
						// For example a reward named Gold of 50 with unit gems yields "To get your
						// Gold reward of 50 gems you must:" followed by one numbered hint per app
						// for this task row.
						message.append("To get your " +  gameState.rewards[idx].name + " reward of " + gameState.rewards[idx].amount + " " + gameState.apps[0].rewardUnit + " you must:\n");
						
						for (int i=0; i<gameState.apps.length; i++)
						{
							message.append("\n" + (i+1) + ". " + gameState.apps[i].tasks[idx].hint);
						}
						
						wrapText(messagePaint, message.toString());
						setMode(MODE_DIALOG);
					}
				}
			}
			else if (hit == 2) //Reset button
			{				
				// Area 2 is the reset button; its index never overlaps the ranges above, so
				// checking it last changes nothing.
				new Thread(new ResetTask(gameState)).start();
			}
		}
		
		//GOTO GAME MODE
		else if (state == MODE_RESULT)
		{
			// Runs on the next frame after setMode(MODE_RESULT) while fadeEffect.finished is
			// false, with no tap needed.
			if (!fadeEffect.finished)				
				releaseAndExit();
		}
		else if (state == MODE_DIALOG)
		{
			if (hit == 0) //Dialog close button
			{
				setMode(MODE_NORMAL);
			}
			else if (hit == 1) //Launch button
			{					
				launchEffect.setState((byte) 2, 0);
			
				// Uses rowIndex and colIndex left by the play-button tap that opened this dialog.
				gameState.startTask(gameState.apps[rowIndex].tasks[colIndex].actionType, gameState.apps[rowIndex].tasks[colIndex].actionTarget, gameState.apps[rowIndex].tasks[colIndex].actionX, gameState.apps[rowIndex].tasks[colIndex].actionY, gameState.apps[rowIndex].tasks[colIndex].actionZ);
			
				if (rowIndex == 0) //Launch Owner App
				{
					releaseAndExit();
				}						
				else //Launch 3rd party app store
				{
					openAppOrStore(gameState.apps[rowIndex].store, gameState.apps[rowIndex].packageName, gameState.apps[rowIndex].url);			
				}
			}
		}

		touch.reset();
		
		if (redrawEnabled)
			invalidate();
	}
	
	
    /**
     * Unloads the sprites, removes this view from the app layout and finishes the activity; the
     * view must not be drawn afterwards, since the sprites it draws have been unloaded.
     */
    private void releaseAndExit()
    {
    	for (int i=0; i<appIcons.length; i++)
    	{
    		appIcons[i].unload();
    	}
	   
    	panel.unload();
		tierLineLeft.unload();
		freeButton.unload();
		claimButton.unload();
		miniCloseButton.unload();
    	
    	for (int i=0; i<gameState.appCount; i++)
    	{
    		for (int j=0; j<gameState.taskCount; j++)
    		{
    			playButtons[i*gameState.taskCount + j].unload();
    		}
    	}

    	plusBadge.unload();
    	equalsBadge.unload();   
    	
    	infoSprite.unload();
    	
    	completedBadge.unload();
    	
    	dialog.unload();

    	closeButton.unload();

    	helpIcon.unload();
    	
    	tierLineRight.unload();
    	
    	arrow.unload();
    	
    	app.layout.removeView(app.view);
    	
    	app.activity.finish();     			
    }
	
	/**
	 * Picks the play button the pointer arrow should point at: the first task that is enabled and
	 * not completed, searching task row by task row and, within a row, app by app. With
	 * highlightMode 0 the app matching selectedAppId is skipped in that search and checked only
	 * afterwards, so other apps' tasks come first. If nothing qualifies, or the arrow is not built
	 * yet, the arrow is hidden and highlightIndex becomes -1, which also turns off the row
	 * highlight in onDraw.
	 */
	final void updateHighlight()
	{
		if (arrow == null)
        {
			showArrow = false;
			highlightIndex = -1;
			return;
        }
		
		if (gameState.highlightMode == 0)
		{
			
			// Stays 0 when no app matches selectedAppId, so the fallback then searches the first
			// app.
			int selectedRow = 0;
			
			for (int j=0; j<gameState.taskCount; j++)
			{
				for (int i=0; i<gameState.appCount; i++)
				{
					//Skip the selected app
					if (gameState.apps[i].id == gameState.selectedAppId)
					{
						selectedRow = i;
						
						continue;
					}					
					
					int idx = i*gameState.taskCount + j;
					
					if (gameState.apps[i].tasks[j].enabled == 1 && gameState.apps[i].tasks[j].completed != 1)
					{
						highlightPlayButton(j, idx);
					
						return;
					}
				}
			}

			//Nothing found, search rest of selected row
			for (int j=0; j<gameState.taskCount; j++)
			{
				int idx = selectedRow*gameState.taskCount + j;
				
				if (gameState.apps[selectedRow].tasks[j].enabled == 1 && gameState.apps[selectedRow].tasks[j].completed != 1)
				{
					highlightPlayButton(j, idx);
				
					return;
				}
			}
		}
		else
		{
			for (int j=0; j<gameState.taskCount; j++)
			{
				for (int i=0; i<gameState.appCount; i++)
				{	
					int idx = i*gameState.taskCount + j;
					
					if (gameState.apps[i].tasks[j].enabled == 1 && gameState.apps[i].tasks[j].completed != 1)
					{
						highlightPlayButton(j, idx);
					
						return;
					}
				}
			}	
		}
		
		showArrow = false;
		highlightIndex = -1;
	}	
	
 	
 	/**
 	 * Switches state and rebuilds touch.areas for the new mode. Normal mode uses the order close,
 	 * help, reset, app icons, reward buttons, play buttons; for example appCount 3 and taskCount 2
 	 * give rewardStart 6, playStart 8 and 14 areas. handleTouch relies on this order, so both must
 	 * change together.
 	 */
 	final void setMode(int mode)
 	{
		if (mode == MODE_NORMAL)
		{
			touch.rewardStart = 3 + gameState.appCount;
			touch.playStart = touch.rewardStart + gameState.taskCount;
			
			int items = gameState.appCount*gameState.taskCount + gameState.taskCount + gameState.appCount;
			touch.areas = new HitArea[items + 3];

			//Close button, help icon and reset button come first, then the app icons
			touch.areas[0] = new HitArea(miniCloseButton);
			// The help area runs from the view's top-left corner to just past the icon, a larger
			// target than the icon itself.
			touch.areas[1] = new HitArea(0, 0, helpIcon.right() + scaleWidth(10), helpIcon.bottom() + scaleHeight(10));
			touch.areas[2] = new HitArea(resetButton);
			
			for (int i=0; i<gameState.appCount; i++)			
			{
				touch.areas[3 + i] = new HitArea(appIcons[i]);
			}
			
			for (int i=0; i<gameState.taskCount; i++)
			{
				touch.areas[touch.rewardStart + i] = new HitArea(rewardButtons[i]);
			}			
			
			for (int i=0; i<gameState.appCount; i++)
			{
				for (int j=0; j<gameState.taskCount; j++)
				{
					touch.areas[touch.playStart + i*gameState.taskCount + j] = new HitArea(playButtons[i*gameState.taskCount + j]);
				}			
			}
		}
		else if (mode == MODE_RESULT)
		{
			// Starts the fade that handleTouch checks before releasing the view.
			fadeEffect.setState((byte) 3, 0);			
		}
		else if (mode == MODE_DIALOG)
		{
			dialog.effect.setState((byte) 5, 0);
			
			// Only dialogs that can launch get a second area, so index 1 in dialog mode always
			// means Launch.
			if (dialogMode == 0 || dialogMode == 1)
			{
				touch.areas = new HitArea[2];
				touch.areas[0] = new HitArea(closeButton);
				touch.areas[1] = new HitArea(launchButton);
			}
			else
			{
				touch.areas = new HitArea[1];
				touch.areas[0] = new HitArea(closeButton);
			}
		}
		
		state = mode; 		
 	}
 	

 
  	/**
  	 * Splits text into wrappedLines so that no line is wider than the dialog minus scaleWidth(20).
  	 * Characters build a word; a space appends the word plus a trailing space to the current line,
  	 * first moving the line out if the word would not fit; a newline ends the line. Each newline
  	 * yields a line, so two newlines in a row produce an empty line between them.
  	 */
  	final void wrapText(Paint paint, String text)
  	{
  		StringBuffer message = new StringBuffer(text);
		StringBuffer word = new StringBuffer();
		StringBuffer line = new StringBuffer();
		wrappedLines.clear();

		int border = scaleWidth(20);
		
		for(int j = 0; j < message.length(); j++) 
		{
			if(message.charAt(j) == '\n') 
			{
				/* Check if the word can fit in the line or not */
				if (measureTextWidth(paint, line.toString() + " " + word.toString()) >= (dialog.size.x - border)) 
				{
					// At a newline, a word too long for the current line is given its own line
					// after it.
					wrappedLines.add(line.toString());
					line.delete(0, line.length());
					wrappedLines.add(word.toString());
					word.delete(0, word.length());
				}
				else 
				{
					wrappedLines.add(line.toString() + word.toString());
					line.delete(0, line.length());
					word.delete(0, word.length());
				}

				continue;
			}

			if (message.charAt(j) == ' ') 
			{
				/*
				 * Check if the word can fit in the line if we add space before
				 * the word
				 */
				if (measureTextWidth(paint,line.toString() + " " + word.toString()) >= (dialog.size.x - border)) 
				{
					wrappedLines.add(line.toString());
					line.delete(0, line.length());
				}

				line.append(word + " ");
				word.delete(0, word.length());
				continue;
			}

			/* Append other characters to build the word */
			word.append(message.charAt(j));
		}

		// Flushes the last word the same way, so the list always gets at least one entry, even for
		// empty text.
		if (measureTextWidth(paint, line.toString() + " " + word.toString()) >= (dialog.size.x - border)) 
		{
			wrappedLines.add(line.toString());
			wrappedLines.add(word.toString());
		}
		else 
		{
			wrappedLines.add(line.toString() + word.toString());
		}
  	}
  	

	/**
	 * App index and task index of the last tapped play button; the dialog's Launch button starts
	 * that task.
	 */
	int rowIndex;
	int colIndex;
	
	RectF highlightRect;
	
	/**
	 * Task row to tint in onDraw, or -1 for none.
	 */
	int highlightIndex;
	
	int rowHeight;
	
	boolean redrawEnabled = true;
	
	/**
	 * Messages of up to this many lines are centred vertically in the dialog; longer ones start at
	 * the top and run downward.
	 */
	final int maxVisibleLines = 8;
	
	/**
	 * Draws one frame in layers: background and panel, header text, shading boxes and row
	 * highlight, countdown, the app-by-task grid with reward buttons and badges, the animated
	 * arrow, the close button, then the dialog when open and the fade effect on top. Animation
	 * timing comes from the wall-clock gap since the previous frame. handleTouch is called last,
	 * so a tap acts on what was just drawn and its invalidate keeps frames coming.
	 */
	@Override
	protected void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);
		
		// While the app is loading only a message is drawn and handleTouch is skipped, so taps
		// wait and no further frame is requested from here.
		if (app.loading)
		{
			canvas.drawText("Loading...", screenWidth/2, screenHeight/2, buttonPaint);
			return;
		}
		
		// frameDelta feeds both the countdown and the arrow timer, so a long pause between frames
		// advances both at once.
		frameDelta = (int)(System.currentTimeMillis() - lastFrameTime);
		lastFrameTime = System.currentTimeMillis();
		elapsedMs += frameDelta;

		fadeEffect.draw(canvas, null, panel.position.x, panel.position.y, panel.size.x, panel.size.y);
        canvas.drawRoundRect(dialogRect, scaleHeight(10), scaleHeight(10), backgroundPaint);
        panel.draw(canvas);

        //Title
		canvas.drawText("Play Every Day - Get Free VIP Rewards!", screenWidth/2, scaleHeight(60), titlePaint);

		if (gameState.mode != 1)
			canvas.drawRoundRect(resetBox, scaleHeight(10), scaleHeight(10), shadePaint);
		if (gameState.claimPhase == 0 )
			canvas.drawRoundRect(claimBox, scaleHeight(5), scaleHeight(5), shadePaint);
		if (highlightIndex != -1 && gameState.claimPhase == 1)
		{
			// The row top matches the reward buttons' top for that task row, and the rectangle is
			// one rowSpacing tall.
			int top = tierLineLeft.centerY() - rewardButtons[0].size.y/2 + (highlightIndex * rowSpacing);
			highlightRect.top = top;
			highlightRect.bottom = top + rowSpacing;
			
			canvas.drawRoundRect(highlightRect, scaleHeight(15), scaleHeight(15), highlightPaint);
		}						
		
		//Timer
		int toppos = (int)(resetBox.top + labelPaint.getTextSize());
		canvas.drawText("Resets In", resetBox.centerX(), toppos, labelPaint);
		
		toppos += timerPaint.getTextSize();
		
		// Counts down from resetSeconds by elapsed whole seconds; for example 90061 seconds splits
		// into 1 day, 1 hour, 1 minute and 1 second and shows "1d 1h 1m 1s", while under a day the
		// day part is left out.
		int seconds = app.gameState.resetSeconds - elapsedMs/1000;
		int days = seconds / (24*60*60);
		seconds %= (24*60*60);
		int hours = seconds / (60*60);
		seconds %= (60*60);
		int minutes = seconds / 60;
		seconds %= 60;
		
		String result;
		if (days > 0)
		{
			result = days + "d " + hours + "h " + minutes + "m " + seconds + "s";
		}
		else
		{
			result = hours + "h " + minutes + "m " + seconds + "s";
		}
		
		canvas.drawText(result, resetBox.centerX(), toppos, timerPaint);
		
		helpIcon.draw(canvas);
		
		if (gameState.mode == 1)
		{
			claimButton.drawAt(canvas, resetButton.position.x, resetButton.position.y, fadeEffect.alpha);
			
			canvas.drawText("Reset", resetButton.centerX(), resetButton.centerY() + titlePaint.getTextSize()/2, titlePaint);			
			canvas.drawText("Testing Mode", resetButton.centerX(), resetButton.position.y - scaleHeight(5), labelPaint);
		}
		
		for (int i=0; i<gameState.appCount; i++)
		{		
			// Labels sit one text height under the first icon's bottom, so all titles share one
			// baseline.
			int bottom = appIcons[0].bottom() + (int)(labelPaint.getTextSize());
			
			appIcons[i].drawWithEffect(canvas);			
			
			if (i == 0)
				canvas.drawText("This App", appIcons[i].centerX(), bottom, labelPaint);
			else
				canvas.drawText(gameState.apps[i].title, appIcons[i].centerX(), bottom, labelPaint);
			
			for (int j=0; j<gameState.taskCount; j++)
			{
				int idx = i*gameState.taskCount + j;

				//REWARDS ROW
				if (i == 0)
				{
					// The reward column is drawn once per task row during the first app's pass; a
					// zero amount gets the shorter line and no button or caption.
					if (gameState.rewards[j].amount == 0)
					{
						tierLineRight.drawAt(canvas, tierLineLeft.position.x, tierLineLeft.position.y + (j*rowSpacing), fadeEffect.alpha);
					}
					else
					{						
						tierLineLeft.drawAt(canvas, tierLineLeft.position.x, tierLineLeft.position.y + (j*rowSpacing), fadeEffect.alpha);

						//Reward Caption Top
						canvas.drawText(gameState.rewards[j].name + " Reward", rewardButtons[0].centerX(), rewardButtons[0].position.y - scaleHeight(5) + (j*rowSpacing), labelPaint);
						
						if (gameState.rewards[j].claimed == 1)
						{
							completedBadge.drawAt(canvas, rewardButtons[j].centerX() - completedBadge.size.x/2, rewardButtons[j].centerY() - completedBadge.size.y/2, fadeEffect.alpha);
						}
						else
						{
							rewardButtons[j].drawFrame(canvas);
							
							int y = rewardButtons[j].centerY() - scaleHeight(10);
							
							if (gameState.rewards[j].claimable == 1)
							{
								claimButton.drawAt(canvas, rewardButtons[j].position.x, rewardButtons[j].position.y, fadeEffect.alpha);

								canvas.drawText("Claim " + gameState.rewards[j].amount, rewardButtons[j].centerX(), y, titlePaint);
							}
							else
							{									
								freeButton.drawAt(canvas, rewardButtons[j].position.x, rewardButtons[j].position.y, fadeEffect.alpha);
								
								canvas.drawText(gameState.rewards[j].amount + " Free", rewardButtons[j].centerX(), y, titlePaint);
							}								

							if (gameState.rewards[0].showIcon == 1)
							{
								infoSprite.drawAt(canvas, infoSprite.position.x, y, fadeEffect.alpha);
							}
							else
							{
								canvas.drawText(gameState.apps[0].rewardUnit, infoSprite.centerX(), y + subPaint.getTextSize() + scaleHeight(13), buttonPaint);
							}
							
							rewardButtons[j].effect.draw(canvas);
						}
					}
				}

				canvas.drawText(gameState.apps[i].tasks[j].label, playButtons[idx].centerX(), playButtons[idx].bottom() + labelPaint.getTextSize(), subPaint);
				
				// A disabled or completed task shows the completed badge in place of its play
				// button.
				if (gameState.apps[i].tasks[j].enabled == 0 || gameState.apps[i].tasks[j].completed == 1)
				{
					completedBadge.drawAt(canvas, playButtons[idx].position.x, playButtons[idx].position.y, fadeEffect.alpha);
				}
				else
				{
					playButtons[idx].drawWithEffect(canvas);

					// Progress such as 2/5 is drawn in a white circle at the button's right edge,
					// only for tasks whose goal is more than one.
					if (gameState.apps[i].tasks[j].goal > 1)
					{
						int y = playButtons[idx].bottom() - scaleHeight(20);
						
						canvas.drawCircle(playButtons[idx].right(), y, scaleHeight(25), badgePaint);
						canvas.drawText(gameState.apps[i].tasks[j].progress + "/" + gameState.apps[i].tasks[j].goal, playButtons[idx].right(), y+labelPaint.getTextSize()/2f, labelPaint);
					}					
				}

				// Plus badges go between columns; after the last column an equals badge leads to
				// the reward, only where that row has one.
				if (i < gameState.appCount-1)
				{
					plusBadge.drawAt(canvas, plusBadge.position.x + (i*columnSpacing), plusBadge.position.y + (j*rowSpacing), fadeEffect.alpha);
				}
				else if (gameState.rewards[j].amount != 0)
				{
					equalsBadge.drawAt(canvas, plusBadge.position.x + (i*columnSpacing), plusBadge.position.y + (j*rowSpacing), fadeEffect.alpha);
				}
			}
		}

        if (showArrow)
        {
	        // The timer advances only while the arrow is shown, and the arrow is drawn only once
	        // the timer passes 0.
	        arrowTimer += frameDelta;
	        
	        if (arrowTimer > 0)
	        {
	        	if (!arrowReverse)
	        	{
	        		// The offset moves by scaleHeight(4) per frame, so its speed follows the frame
	        		// rate; it shrinks to 0, then grows to scaleHeight(70), and repeats.
	        		if (arrowOffset > 0)
	        			arrowOffset -= scaleHeight(4);
	        		else
	        			arrowReverse = !arrowReverse;
	        	}
	        	else
	        	{
	        		if (arrowOffset < scaleHeight(70))
	        			arrowOffset += scaleHeight(4);
	        		else
	        			arrowReverse = !arrowReverse;
	        	}
	        	
	        	arrow.drawAt(canvas, arrow.position.x + arrowOffset, arrow.position.y - arrowOffset, fadeEffect.alpha);
	        	    	
	        	// After about four seconds of showing, the timer is set back to -4000 while the
	        	// arrow is moving in, hiding it for about four seconds.
	        	if (arrowTimer > 4000 && !arrowReverse)
	        		arrowTimer = -4000;
	        }
        }
        miniCloseButton.draw(canvas);
   
        /*
         * Draw The Dialog
         */
        if (this.state == MODE_DIALOG)
        {           
        	// Dims the panel area under the dialog with the half-transparent overlayPaint.
        	canvas.drawRect(panel.position.x, dialogTop, panel.right(), panel.bottom(), overlayPaint);
        
        	dialog.drawFrame(canvas);
			closeButton.draw(canvas);
			
			int startY = dialog.position.y + scaleHeight(80);
			
			if (wrappedLines.size() > 0 && wrappedLines.size() <= maxVisibleLines)
			{
				// For example 3 lines with maxVisibleLines 8 gives (8-3)/2 = 2 in integer
				// arithmetic, moving the text down two text heights.
				startY += (maxVisibleLines - wrappedLines.size()) / 2 * messagePaint.getTextSize();
			}			

			for(int i = 0; i < wrappedLines.size(); i++) 
			{
				canvas.drawText((String) wrappedLines.get(i), dialog.centerX(), startY + messagePaint.getTextSize() * i, messagePaint);
			}
			
			if (dialogMode == 0)
			{
				// The Launch button is drawn through launchEffect using the free button's bitmap
				// at launchButton's bounds.
				launchEffect.draw(canvas, freeButton.bitmap, launchButton.position.x, launchButton.position.y, launchButton.size.x, launchButton.size.y);
				
				canvas.drawText("Launch", launchButton.centerX(), launchButton.centerY() + messagePaint.getTextSize()/2f, buttonPaint);
			
				launchEffect.draw(canvas);
			}

			dialog.effect.draw(canvas);
        }        

        fadeEffect.draw(canvas);

        handleTouch();		
	}

	
	/**
	 * Only records the position of a down or move and marks a press on down; handleTouch acts on
	 * the press in the next onDraw. Returning true keeps the view receiving the rest of the
	 * gesture.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent motion) 
	{
		if (motion.getAction() == MotionEvent.ACTION_DOWN || motion.getAction() == MotionEvent.ACTION_MOVE)
		{
	        touch.x = (int)motion.getX();
	        touch.y = (int)motion.getY();
	        touch.action = motion.getAction();
	        
	        if (motion.getAction() == MotionEvent.ACTION_DOWN)
	        {
	        	touch.pressed = true;
	        }			
		}
		else if (motion.getAction() == MotionEvent.ACTION_UP)
		{
	        // Lifting a finger updates the position but not pressed, so it triggers nothing by
	        // itself.
	        touch.x = (int)motion.getX();
	        touch.y = (int)motion.getY();
	        touch.action = motion.getAction();
	       
	        nGage.log("Key X: " + touch.x + " Key Y: " + touch.y);
		}
		
	    return true;    
	}
	
}
