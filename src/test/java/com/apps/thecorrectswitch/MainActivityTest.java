/*
 * Drives MainActivity under Robolectric and checks the game screen, scoring, the stored best
 * ratio, the animation frames, the sounds and the menu actions. setUp gives every media player a
 * fixed length and records each player created, so anyPlaying and the sound tests can inspect
 * them. Each test calls start before touching views. The helpers then read the task line, map a
 * task's item to its switch through the shuffled Constants.images, and compare images by the
 * resource id they were created from.
 */
package com.apps.thecorrectswitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Process;
import android.preference.CheckBoxPreference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Filled by the create listener in creation order, so a test can index the players made after
	 * a point, as created does in the resume test.
	 */
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private Context context;

	@Before
	public void setUp() {
		// The host has no media decoder: every sound is given a length, and each player is kept
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// Prefs calls made with this context seed or read the same stored best that the activity
		// shows.
		context = RuntimeEnvironment.getApplication();
	}

	private void start() {
		// setup runs the activity through create, start and resume, so the layout, menu and first
		// task exist before any check.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private String task() {
		return text(R.id.task_textView);
	}

	private String taskItem() {
		// Strips the verb, so "Switch Off Ceiling Fan" gives "Ceiling Fan".
		return task().replaceFirst("Switch (On|Off) ", "");
	}

	// The wiring shuffles Constants.images in place: its i-th name is on the i-th switch
	private View switchFor(String item) {
		// indexOf returns -1 for a name not in the array, and the lookup then throws, so item must
		// be one of the five names.
		return activity.findViewById(Constants.switches[Arrays.asList(Constants.images).indexOf(item)]);
	}

	private View wrongSwitch() {
		// Gives CFL Bulb when the task names the TV and the TV otherwise, so the chosen switch
		// never matches the task's item.
		return switchFor(taskItem().equals("TV") ? "CFL Bulb" : "TV");
	}

	private int image(int id) {
		// Drawables are compared by the resource id the shadow recorded at creation, not by
		// content.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private int background(int id) {
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/**
	 * Counts only players in the STARTED state: paused or released ones do not count.
	 */
	private boolean anyPlaying() {
		for (MediaPlayer player : players)
			if (shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED)
				return true;
		return false;
	}

	private void menu(int id) {
		// Fails the test unless the options menu has and runs an item with this id.
		assertTrue(shadowOf(activity).getOptionsMenu().performIdentifierAction(id, 0));
	}

	private Intent nextStarted() {
		// Robolectric removes the intent it returns, so each started intent is seen at most once.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void startShowsGameScreenWithStoredBest() {
		// Stored as "score:attempts", so the screen must show Best : 3/4.
		Prefs.setScoreAndAttempt(context, "3:4");
		start();
		assertTrue(task(), task().matches("Switch On (Table Fan|Filament Bulb|CFL Bulb|Ceiling Fan|TV)"));
		assertTrue(text(R.id.textView1), text(R.id.textView1).contains("Score : 0/0 || Best : 3/4"));
		assertEquals("New Game", text(R.id.textView2));
		for (int id : Constants.switches)
			assertFalse(activity.findViewById(id).isSelected());
		assertEquals(R.drawable.bulb_off, image(R.id.bulb_imageView));
		assertEquals(R.drawable.tv0, background(R.id.tv_imageView));
		// AdView shows "Test ad" only when its request named a test device.
		assertEquals("Test ad", text(R.id.adView));
		// The default narrow screen is locked to portrait. The wider screen below is not.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
	}

	@Test
	@Config(qualifiers = "w640dp-h800dp")
	public void wideScreenIsNotLocked() {
		start();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
	}

	@Test
	public void rightSwitchMakesBabyHappyAndGivesATaskThatCanBeDone() {
		start();
		String item = taskItem();
		switchFor(item).performClick();
		assertEquals(R.drawable.happy_face, image(R.id.baby_imageView));
		assertTrue(switchFor(item).isSelected());
		// Score is right presses over all presses, here 1/1.
		assertTrue(text(R.id.textView1).contains("Score : 1/1"));
		// Only the item just switched on is on
		assertEquals(taskItem().equals(item) ? "Off" : "On", task().split(" ")[1]);
		assertTrue(anyPlaying());
	}

	@Test
	public void wrongSwitchMakesBabyAngry() {
		start();
		String task = task();
		wrongSwitch().performClick();
		assertEquals(R.drawable.angry_face, image(R.id.baby_imageView));
		assertTrue(text(R.id.textView1).contains("Score : 0/1"));
		// A wrong press counts as an attempt but leaves the task unchanged.
		assertEquals(task, task());
	}

	@Test
	public void switchingAnItemOffDoesAnOffTask() {
		start();
		// Right presses switch items on; with all five on, the task must say Off
		int presses = 1;
		// presses ends one past the right On presses made, matching the Off press below. For
		// example, two On tasks leave presses at 3, and the Off press then makes the score 3/3.
		for (; task().startsWith("Switch On") && presses <= 5; presses++)
			switchFor(taskItem()).performClick();
		assertTrue(task(), task().startsWith("Switch Off"));
		String item = taskItem();
		switchFor(item).performClick();
		assertFalse(switchFor(item).isSelected());
		assertEquals(R.drawable.happy_face, image(R.id.baby_imageView));
		assertTrue(text(R.id.textView1).contains("Score : " + presses + "/" + presses));
	}

	@Test
	public void bestRatioIsStoredOnTieOrBetterWithToast() {
		start();
		// The tie at zero is stored without a toast
		wrongSwitch().performClick();
		assertEquals("0:1", Prefs.getScoreAndAttempt(context));
		assertEquals(0, ShadowToast.shownToastCount());

		// 1/2 beats the stored 0/1, so it is saved and one toast announces it.
		switchFor(taskItem()).performClick();
		assertEquals("1:2", Prefs.getScoreAndAttempt(context));
		assertEquals(1, ShadowToast.shownToastCount());

		// 1/3 is below 1/2, so the stored best stays and only the current score changes.
		wrongSwitch().performClick();
		assertEquals("1:2", Prefs.getScoreAndAttempt(context));
		assertTrue(text(R.id.textView1).contains("Score : 1/3 || Best : 1/2"));
	}

	@Test
	public void newGameResetsScoreAndItems() {
		start();
		switchFor(taskItem()).performClick();
		wrongSwitch().performClick();
		// textView2 is the New Game label. Clicking it must clear the score and switch every item
		// off.
		activity.findViewById(R.id.textView2).performClick();
		assertTrue(text(R.id.textView1).contains("Score : 0/0"));
		assertTrue(task().startsWith("Switch On"));
		for (int id : Constants.switches)
			assertFalse(activity.findViewById(id).isSelected());
		assertEquals(R.drawable.bulb_off, image(R.id.bulb_imageView));
		assertEquals(R.drawable.cfl_off, image(R.id.cfl_imageView));
	}

	@Test
	public void animationLoopsFromFrameOneAndStopsOnIdleFrame() {
		start();
		switchFor("TV").performClick();
		// idle runs only what is already due, which must show tv1: frame 0 is kept for the off
		// state.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.tv1, background(R.id.tv_imageView));
		// Each 100 ms moves one frame, and after tv2 the loop returns to tv1, not tv0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(R.drawable.tv2, background(R.id.tv_imageView));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(R.drawable.tv1, background(R.id.tv_imageView));
		switchFor("TV").performClick();
		// Switching off must show tv0 at once, with no looper step.
		assertEquals(R.drawable.tv0, background(R.id.tv_imageView));

		// On, off and on again before the first tick still give one loop at the normal pace
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		switchFor("TV").performClick();
		switchFor("TV").performClick();
		switchFor("TV").performClick();
		// The TV ends on after three presses, and a single 100 ms step must move exactly one
		// frame.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.tv1, background(R.id.tv_imageView));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(R.drawable.tv2, background(R.id.tv_imageView));
	}

	@Test
	public void resumeWithTvOnRestartsItsSound() {
		start();
		switchFor("TV").performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// created - 1 is the newest player, the TV's sound, which pause must release to END.
		int created = players.size();
		controller.pause();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(created - 1)).getState());
		controller.resume();
		// Resume must create exactly one new player, at index created, and loop it.
		assertEquals(created + 1, players.size());
		assertTrue(players.get(created).isPlaying());
		assertTrue(players.get(created).isLooping());
	}

	@Test
	public void settingsOpenPrefsAndSoundsOffSilenceTheGame() {
		start();
		menu(R.id.menu_settings);
		Intent intent = nextStarted();
		assertEquals(Prefs.class.getName(), intent.getComponent().getClassName());
		// Builds the prefs screen from the started intent to check that its sounds box starts
		// checked.
		Prefs prefs = Robolectric.buildActivity(Prefs.class, intent).setup().get();
		assertTrue(((CheckBoxPreference) prefs.findPreference("sounds")).isChecked());

		// Turning sounds off in stored prefs must silence both a looping item and a moving one.
		Prefs.setPlaySounds(context, false);
		switchFor("TV").performClick();
		switchFor("Table Fan").performClick();
		assertFalse(anyPlaying());
	}

	@Test
	public void resetClearsStoredBestAndStartsNewGame() {
		Prefs.setScoreAndAttempt(context, "3:4");
		start();
		// Raises the current score so reset must clear it as well as the stored best.
		switchFor(taskItem()).performClick();
		menu(R.id.reset);
		assertEquals("0:0", Prefs.getScoreAndAttempt(context));
		assertTrue(text(R.id.textView1).contains("Score : 0/0 || Best : 0/0"));
	}

	@Test
	public void aboutAndHelpShowTheirText() {
		start();
		assertScreenShows(R.id.about, About.class, R.string.about_text);
		assertScreenShows(R.id.help, Help.class, R.string.help_text);
	}

	private void assertScreenShows(int item, Class<? extends Activity> screen, int text) {
		// Opens the screen from the menu, builds it from the started intent, and compares its
		// first text with the given string.
		menu(item);
		Intent intent = nextStarted();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		Activity shown = Robolectric.buildActivity(screen, intent).setup().get();
		ViewGroup content = shown.findViewById(android.R.id.content);
		// Expects the layout root to be a ViewGroup whose first child is the TextView.
		TextView textView = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		assertEquals(shown.getString(text), textView.getText().toString());
	}

	@Test
	public void likeOpensStorePage() {
		start();
		menu(R.id.like);
		Intent intent = nextStarted();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.apps.thecorrectswitch#rate", intent.getDataString());
	}

	@Test
	public void exitTurnsSoundsBackOnAndEndsTheProcess() {
		start();
		// Sounds go off first, so the check below shows that exit turns them back on.
		Prefs.setPlaySounds(context, false);
		menu(R.id.exit);
		assertTrue(Prefs.playSounds(context));
		assertTrue(activity.isFinishing());
		// The shadow records the kill instead of ending the test process.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
