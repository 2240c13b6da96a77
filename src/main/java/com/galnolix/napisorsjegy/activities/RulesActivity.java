/*
 * Shows the rules screen. Tapping accept records acceptance through Settings, starts MainActivity
 * and finishes this activity, so Back does not return to the rules.
 */
package com.galnolix.napisorsjegy.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.actionbarsherlock.app.SherlockActivity;
import com.galnolix.napisorsjegy.R;
import com.galnolix.napisorsjegy.utils.Settings;

public class RulesActivity extends SherlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rules);
		
		ImageButton accept = (ImageButton) findViewById(R.id.buttonRulesAccept);
		accept.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Acceptance is saved before MainActivity is started.
				Settings.getInstance(RulesActivity.this).saveRulesAccepted(true);
				Intent i = new Intent(RulesActivity.this, MainActivity.class);
				startActivity(i);
				finish();
			}
		});

	}

}
