package com.galnolix.napisorsjegy.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.actionbarsherlock.app.SherlockActivity;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.galnolix.napisorsjegy.R;
import com.galnolix.napisorsjegy.utils.Settings;

import java.util.Arrays;

/**
 * Signs the user in with Facebook, then opens the rules until they are accepted, else
 * MainActivity. An already signed-in user goes straight on.
 */
public class LoginActivity extends SherlockActivity {

	private CallbackManager mCallbackManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (AccessToken.getCurrentAccessToken() != null) {
			goOn();
			return;
		}

		setContentView(R.layout.activity_login);

		mCallbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {

			@Override
			public void onSuccess(LoginResult loginResult) {
				goOn();
			}

			@Override
			public void onCancel() {
				Log.d("login", "cancelled");
			}

			@Override
			public void onError(FacebookException error) {
				Log.e("login", String.valueOf(error.getMessage()));
			}
		});

		findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LoginManager.getInstance().logInWithReadPermissions(LoginActivity.this,
						Arrays.asList("public_profile"));
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mCallbackManager.onActivityResult(requestCode, resultCode, data);
	}

	private void goOn() {
		Class<?> next = Settings.getInstance(this).isRulesAccepted() ? MainActivity.class : RulesActivity.class;
		startActivity(new Intent(this, next));
		finish();
	}
}
