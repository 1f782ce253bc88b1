/*
 * Help screen whose guide text, taken from the string resources, is typed into the Typewriter view
 * with a delay of 40 between characters.
 */
package com.dormebex.currentlocation.map.levelmeter.satfinder.inclinometer;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Help screen: the usage guide types itself into the Typewriter.
 */
public class Guide_Activty extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		Typewriter guide = (Typewriter) findViewById(R.id.guideText);
		// The delay is set before animate starts, so it applies to the whole text.
		guide.setCharacterDelay(40);
		guide.animate(getText(R.string.guide_text));
	}
}
