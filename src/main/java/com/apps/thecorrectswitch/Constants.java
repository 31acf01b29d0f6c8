package com.apps.thecorrectswitch;

/**
 * The appliances, the switches they are wired to and the animation frames of the moving ones.
 */
public class Constants {

	// The names that takeActionOnSwitchOn and takeActionOnSwitchOff know
	public static String[] images = { "Table Fan", "Filament Bulb", "CFL Bulb",
			"Ceiling Fan", "TV" };

	public static Integer[] switches = { R.id.switch1, R.id.switch2, R.id.switch3,
			R.id.switch4, R.id.switch5 };

	// Animation frames: frame 0 is the idle image
	public static int[] fan = { R.drawable.fan0, R.drawable.fan1, R.drawable.fan2 };
	public static int[] cf = { R.drawable.cf0, R.drawable.cf1, R.drawable.cf2 };
	public static int[] tvs = { R.drawable.tv0, R.drawable.tv1, R.drawable.tv2 };
}
