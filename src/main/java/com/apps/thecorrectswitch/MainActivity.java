/*
 * Runs a switch-matching game: each switch button is randomly paired with an appliance name, and a
 * task string asks the player to turn one appliance on or off. switchPressed() flips the pressed
 * switch, starts or stops that appliance's image, animation and looping sound, and checks the
 * press against the task. The result sets the baby face and, on success, a new task. The current
 * ratio of correct presses to presses is compared against a best ratio kept in Prefs as
 * "best:attempts". resetAssociations() starts a new game and needs the views from
 * initializeItemsFirst(). Looping players are released on pause and on reset.
 */
package com.apps.thecorrectswitch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class MainActivity extends Activity {

	private AudioManager audMgr;
	private MediaPlayer tvPlayer;
	private MediaPlayer yesPlayer;
	private MediaPlayer noPlayer;
	private MediaPlayer fanPlayer;
	private MediaPlayer cfPlayer;
	private MediaPlayer switchPlayer;
	private List<String> imageList;
	/**
	 * Maps each item name to its switch state; only the value "On" is ever compared against, so
	 * both "off" and "Off" read as off.
	 */
	private Map<String, String> currentStateMap;
	/**
	 * Keyed by switch view id from Constants.switches; the value is the item name placed under
	 * that switch.
	 */
	private Map<Integer, String> switchToImageMap;
	private Random rand = new Random();
	/**
	 * Form is "Switch#<On|Off>#<item>"; '#' separates the parts so item names containing spaces,
	 * such as "Table Fan", survive split("#").
	 */
	private String randomTask;
	/**
	 * currentSuccess and totalButtonPressed score the current game; bestScore and attempts hold
	 * the stored best ratio.
	 */
	private int currentSuccess;
	private int totalButtonPressed;
	private int bestScore;
	private int attempts;
	private ImageButton switch1View;
	private ImageButton switch2View;
	private ImageButton switch3View;
	private ImageButton switch4View;
	private ImageButton switch5View;
	private ImageView fanView;
	private ImageView cfView;
	private ImageView tvView;
	private ImageView bulbView;
	private ImageView cflView;
	private ImageView babyView;
	private TextView taskView;
	private TextView scoreView;
	private TextView newGame;
	FramesSequenceAnimation fanAnimation;
	FramesSequenceAnimation cfAnimation;
	FramesSequenceAnimation tvAnimation;

	private AdView adView;
	private int width;
	private final String FILE_NAME = "best_score.txt";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		// Screens narrower than 480 pixels are locked to portrait; onConfigurationChanged
		// re-applies this using the same stored width.
		if (width < 480) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		currentSuccess = 0;
		totalButtonPressed = 0;
		initializeElements();
	}

	private void initializeElements() {
		// Order matters: resetAssociations writes to taskView, scoreView and the animations, which
		// initializeItemsFirst creates.
		initializeItemsFirst();
		resetAssociations();
	}

	private void initializeItemsFirst() {
		// Sound
		audMgr = (AudioManager) getSystemService(AUDIO_SERVICE);

		// 5 switches
		switch1View = (ImageButton) findViewById(R.id.switch1);
		switch2View = (ImageButton) findViewById(R.id.switch2);
		switch3View = (ImageButton) findViewById(R.id.switch3);
		switch4View = (ImageButton) findViewById(R.id.switch4);
		switch5View = (ImageButton) findViewById(R.id.switch5);

		// 5 items: table fan, ceiling fan, TV, bulb, CFL
		fanView = (ImageView) findViewById(R.id.fan_imageView);
		cfView = (ImageView) findViewById(R.id.cf_imageView);
		tvView = (ImageView) findViewById(R.id.tv_imageView);
		bulbView = (ImageView) findViewById(R.id.bulb_imageView);
		cflView = (ImageView) findViewById(R.id.cfl_imageView);

		// Baby view
		babyView = (ImageView) findViewById(R.id.baby_imageView);

		// TextView
		taskView = (TextView) findViewById(R.id.task_textView);

		// TextView
		scoreView = (TextView) findViewById(R.id.textView1);
		newGame = (TextView) findViewById(R.id.textView2);
		newGame.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				resetAssociations();
			}
		});

		// Associate image array with Animation array
		fanAnimation = new FramesSequenceAnimation(fanView, Constants.fan);
		cfAnimation = new FramesSequenceAnimation(cfView, Constants.cf);
		tvAnimation = new FramesSequenceAnimation(tvView, Constants.tvs);

		// Load ads
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
		adView.loadAd(adRequest);

		// Sound control
		yesPlayer = MediaPlayer.create(this, R.raw.yes);
		noPlayer = MediaPlayer.create(this, R.raw.no);
		// The stream volume is scaled by 0.01 into MediaPlayer's 0 to 1 range; a music volume of
		// 10 gives 0.1 per channel.
		float volume = audMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
		noPlayer.setVolume(0.01f * volume, 0.01f * volume);
		switchPlayer = MediaPlayer.create(this, R.raw.switch1);
	}

	private void resetAssociations() {
		// Arrays.asList writes through to the array behind it, so the shuffle also reorders
		// Constants.images in place.
		imageList = Arrays.asList(Constants.images);
		Collections.shuffle(imageList);

		switchToImageMap = new HashMap<Integer, String>();
		currentStateMap = new HashMap<String, String>();
		int index = 0;
		// The i-th switch id is paired with the i-th shuffled item, giving a new layout each game,
		// and every item starts off.
		for (Integer s : Constants.switches) {
			switchToImageMap.put(s, imageList.get(index));
			currentStateMap.put(imageList.get(index), "off");
			index++;
		}

		String str = "Switch";
		str += "#";
		str += "On";
		str += "#";
		// The first task is always an "On" task, since every item has just been set off; it is
		// picked from the first five shuffled items.
		randomTask = str + imageList.get(rand.nextInt(5));
		totalButtonPressed = 0;
		currentSuccess = 0;
		taskView.setText(randomTask.replace("#", " "));

		// Reset score
		String[] tokens = getBestScore().split(":");
		bestScore = Integer.parseInt(tokens[0]);
		attempts = Integer.parseInt(tokens[1]);
		scoreView.setText(Html
				.fromHtml("<font color='black'>||</font><font color='blue'><b>Score </b>: "
						+ "0" + "/" + "0"
						+ " </font><font color='black'>||</font><font color='red'><b> Best </b>: "
						+ bestScore + "/" + attempts
						+ "</font><font color='black'>||</font>"));
		newGame.setText(Html.fromHtml("<u><b><font color='purple'>New Game</font></b></u>"));

		// setDefaultImages also stops the three animations and releases any looping players left
		// from the last game.
		setDefaultImages();
		setTaskTextAnimation();
	}

	private void setDefaultImages() {
		bulbView.setImageResource(R.drawable.bulb_off);
		cflView.setImageResource(R.drawable.cfl_off);
		switch1View.setImageResource(R.drawable.switch_off);
		switch1View.setSelected(false);
		switch2View.setImageResource(R.drawable.switch_off);
		switch2View.setSelected(false);
		switch3View.setImageResource(R.drawable.switch_off);
		switch3View.setSelected(false);
		switch4View.setImageResource(R.drawable.switch_off);
		switch4View.setSelected(false);
		switch5View.setImageResource(R.drawable.switch_off);
		switch5View.setSelected(false);

		// Each stop() also puts its view back on its idle frame 0.
		tvAnimation.stop();
		fanAnimation.stop();
		cfAnimation.stop();

		if (tvPlayer != null)
			tvPlayer.release();
		if (fanPlayer != null)
			fanPlayer.release();
		if (cfPlayer != null)
			cfPlayer.release();
	}

	private void setTaskTextAnimation() {
		Animation anim;
		// Slides the task text 10 pixels right over 5 seconds and back, forever.
		anim = new TranslateAnimation(0, 10, 0, 0);
		anim.setDuration(5000L);
		anim.setRepeatMode(Animation.REVERSE);
		anim.setRepeatCount(Animation.INFINITE);
		taskView.startAnimation(anim);
	}

	/**
	 * This method is called whenever any one of the switches is pressed
	 * 
	 * @param v
	 *            - The switch that was pressed
	 */
	public void switchPressed(View v) {
		if (Prefs.playSounds(this))
			switchPlayer.start();
		ImageButton switchView = (ImageButton) v;
		int viewId = switchView.getId();
		// The pressed view's id is the key into switchToImageMap.
		String imageStr = switchToImageMap.get(viewId);
		Boolean isCorrectSwitch = false;
		// Every press counts as an attempt, whether or not it is right.
		totalButtonPressed++;
		// The selected state records whether the switch is on; it is flipped along with the image,
		// so the next press reverses it.
		if (switchView.isSelected()) {
			switchView.setImageResource(R.drawable.switch_off);
			switchView.setSelected(false);
			currentStateMap.put(imageStr, "Off");
			isCorrectSwitch = takeActionOnSwitchOff(imageStr);
		} else {
			switchView.setImageResource(R.drawable.switch_on);
			switchView.setSelected(true);
			currentStateMap.put(imageStr, "On");
			isCorrectSwitch = takeActionOnSwitchOn(imageStr);
		}
		changeBabyFaceAndCreateNewTask(isCorrectSwitch);
	}

	private void changeBabyFaceAndCreateNewTask(Boolean isCorrectSwitch) {
		String onOrOff;
		int nextRandomItemNumber;
		String nextRandomItem;

		if (isCorrectSwitch) {
			babyView.setImageResource(R.drawable.happy_face);
			if (Prefs.playSounds(this))
				yesPlayer.start();
			// The next task's action is the opposite of the chosen item's state, so the task can
			// always be done: if "TV" is on, the task becomes "Switch Off TV".
			nextRandomItemNumber = rand.nextInt(5);
			nextRandomItem = imageList.get(nextRandomItemNumber);
			onOrOff = "On";
			if (currentStateMap.get(nextRandomItem).equals("On")) {
				onOrOff = "Off";
			}
			String str = "Switch";
			str += "#";
			str += onOrOff;
			str += "#";
			randomTask = str + nextRandomItem;
			taskView.setText(randomTask.replace("#", " "));
			currentSuccess++;
		} else {
			babyView.setImageResource(R.drawable.angry_face);
			if (Prefs.playSounds(this))
				noPlayer.start();
		}

		if (totalButtonPressed > 0) {
			double current_val = (double) currentSuccess / totalButtonPressed;
			// With no stored best (attempts 0), the current game becomes the baseline, so the
			// division below never divides by zero.
			if (attempts == 0) {
				bestScore = currentSuccess;
				attempts = totalButtonPressed;
			}
			double best_val = (double) bestScore / attempts;
			// Ties count as a new best: a stored 6/8 = 0.75 is replaced and saved by a current 3/4
			// = 0.75.
			if (Double.compare(current_val, best_val) >= 0) {
				bestScore = currentSuccess;
				attempts = totalButtonPressed;
				setBestScore(bestScore, attempts);

				// A best of zero, such as 0/1 after one wrong press, is saved but shows no toast.
				if (bestScore > 0) {
					// Get application context
					Context context = getApplicationContext();

					View customToastroot = MainActivity.this.getLayoutInflater()
							.inflate(R.layout.layout, null);

					Toast customtoast = new Toast(context);

					customtoast.setView(customToastroot);
					customtoast.setGravity(Gravity.CENTER, 0, 0);
					customtoast.setDuration(Toast.LENGTH_SHORT);
					customtoast.show();
				}
			}
		}
		scoreView
				.setText(Html
						.fromHtml("<font color='black'>||</font><font color='blue'><b>Score </b>: "
								+ currentSuccess
								+ "/"
								+ totalButtonPressed
								+ " </font><font color='black'>||</font><font color='red'><b> Best </b>: "
								+ bestScore
								+ "/"
								+ attempts
								+ "</font><font color='black'>||</font>"));
	}

	/**
	 * This method performs corresponding action when a switch is turned on
	 * 
	 * @param imageStr
	 *            : The object preset near the switch
	 * @return : True if action has been performed on the correct switch
	 */
	private Boolean takeActionOnSwitchOn(String imageStr) {
		Boolean isCorrectSwitchPressed = false;
		// tokens[1] holds the task's action and tokens[2] its item; a press is correct only when
		// both the action and the item match.
		String[] tokens = randomTask.split("#");

		if (tokens[1].equals("On") && imageStr.equals(tokens[2]))
			isCorrectSwitchPressed = true;
		// The branch is chosen by exact item name, so these strings must match the entries in
		// Constants.images.
		if (imageStr.equals("Table Fan")) {
			if (Prefs.playSounds(this)) {
				// A new player is created on each switch-on and is only made when sounds are
				// enabled; the animation runs either way.
				fanPlayer = MediaPlayer.create(this, R.raw.cf_song);
				fanPlayer.setLooping(true);
				fanPlayer.start();
			}
			fanAnimation.start();
		} else if (imageStr.equals("Filament Bulb")) {
			bulbView.setImageResource(R.drawable.bulb_on);
		} else if (imageStr.equals("CFL Bulb")) {
			cflView.setImageResource(R.drawable.cfl_on);
		} else if (imageStr.equals("Ceiling Fan")) {
			if (Prefs.playSounds(this)) {
				cfPlayer = MediaPlayer.create(this, R.raw.cf_song);
				cfPlayer.setLooping(true);
				cfPlayer.start();
			}
			cfAnimation.start();
		} else if (imageStr.equals("TV")) {
			if (Prefs.playSounds(this)) {
				tvPlayer = MediaPlayer.create(this, R.raw.tv_song);
				float volume = audMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
				// The TV sound is scaled by 0.02; a music volume of 10 gives 0.2 per channel.
				tvPlayer.setVolume(0.02f * volume, 0.02f * volume);
				tvPlayer.setLooping(true);
				tvPlayer.start();
			}
			tvAnimation.start();
		}
		return isCorrectSwitchPressed;
	}

	/**
	 * This method performs corresponding action when a switch is turned off
	 * 
	 * @param imageStr
	 *            : The object preset near the switch
	 * @return : True if action has been performed on the correct switch
	 */
	private Boolean takeActionOnSwitchOff(String imageStr) {
		Boolean isCorrectSwitchPressed = false;
		String[] tokens = randomTask.split("#");

		// Turning off is correct only when the task says "Off" for this same item.
		if (tokens[1].equals("Off") && imageStr.equals(tokens[2]))
			isCorrectSwitchPressed = true;

		if (imageStr.equals("Table Fan")) {
			// Releases the item's looping sound; the animation's stop() restores its idle frame.
			if (fanPlayer != null)
				fanPlayer.release();
			fanAnimation.stop();
		} else if (imageStr.equals("Filament Bulb")) {
			bulbView.setImageResource(R.drawable.bulb_off);
		} else if (imageStr.equals("CFL Bulb")) {
			cflView.setImageResource(R.drawable.cfl_off);
		} else if (imageStr.equals("Ceiling Fan")) {
			if (cfPlayer != null)
				cfPlayer.release();
			cfAnimation.stop();
		} else if (imageStr.equals("TV")) {
			if (tvPlayer != null)
				tvPlayer.release();
			tvAnimation.stop();
		}
		return isCorrectSwitchPressed;
	}

	/**
	 * Initialize the contents of the Activity's standard options menu. You
	 * should place your menu items in to <var>menu</var>.
	 * 
	 * <p>
	 * This is only called once, the first time the options menu is displayed.
	 * To update the menu every time it is displayed, see
	 * {@link #onPrepareOptionsMenu}.
	 * 
	 * <p>
	 * The default implementation populates the menu with standard system menu
	 * items. These are placed in the {@link Menu#CATEGORY_SYSTEM} group so that
	 * they will be correctly ordered with application-defined menu items.
	 * Deriving classes should always call through to the base implementation.
	 * 
	 * <p>
	 * You can safely hold on to <var>menu</var> (and any items created from it
	 * ), making modifications to it as desired, until the next time
	 * onCreateOptionsMenu() is called.
	 * 
	 * <p>
	 * When you add items to the menu, you can implement the Activity's
	 * {@link #onOptionsItemSelected} method to handle them there.
	 * 
	 * @param menu
	 *            The options menu in which you place your items.
	 * 
	 * @return You must return true for the menu to be displayed; if you return
	 *         false it will not be shown.
	 * 
	 * @see #onPrepareOptionsMenu
	 * @see #onOptionsItemSelected
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		exitApp();
	}

	public void exitApp() {
		// The sound setting is set back to true before the process is killed, so a sound choice
		// lasts only until the app exits.
		Prefs.setPlaySounds(this, true);
		finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Looping appliance sounds are released so they stop while the activity is not in the
		// foreground.
		if (tvPlayer != null)
			tvPlayer.release();
		if (fanPlayer != null)
			fanPlayer.release();
		if (cfPlayer != null)
			cfPlayer.release();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only the TV sound is recreated, and only if its animation is still flagged as running
		// and sounds are on.
		if (tvAnimation.isRunning() && Prefs.playSounds(this)) {
			tvPlayer = MediaPlayer.create(this, R.raw.tv_song);
			tvPlayer.setLooping(true);
			tvPlayer.start();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
		switch (item.getItemId()) {
		case R.id.about:
			intent = new Intent(this, About.class);
			startActivity(intent);
			break;
		case R.id.menu_settings:
			intent = new Intent(this, Prefs.class);
			startActivity(intent);
			break;
		case R.id.reset:
			// Stores "0:0" first, so resetAssociations reads back an empty best and starts a new
			// game.
			setBestScore(0, 0);
			resetAssociations();
			break;
		case R.id.help:
			intent = new Intent(this, Help.class);
			startActivity(intent);
			break;
		case R.id.like:
			// Opens the app's store page through a market URI.
			intent = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("market://details?id="
							+ "com.apps.thecorrectswitch" + "#rate"));
			startActivity(intent);
			break;
		case R.id.exit:
			exitApp();
		}
		return true;
	}

	public String getBestScore() {
		return Prefs.getScoreAndAttempt(this);
	}

	public void setBestScore(int bestScore, int attempt) {
		// Stored as "best:attempts", the format that resetAssociations splits on ':'.
		Prefs.setScoreAndAttempt(this, bestScore + ":" + attempt);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(width < 480){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
}
