/*
 * Shows a host Activity wiring the SDK into its own lifecycle. onCreate initialises the SDK
 * through the Brasaria_Entry singleton, passing fixed arguments and a listener. onStart,
 * onRestart, onResume, onPause, onStop, onDestroy, onNewIntent, onActivityResult and
 * onConfigurationChanged are each passed on to the same singleton. Because onCreate runs first,
 * every forwarded call follows the init. The listener only prints each SDK result to standard
 * output, except that the exit-game result also finishes the Activity.
 */
package brasaria.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import brasaria.android.callback.Brasaria_CallBackListener;
import brasaria.android.pay.Brasaria_Entry;

/**
 * Example of the host's part: a game Activity that starts the SDK and passes its lifecycle on.
 */
public class ExampleGameActivity extends Activity {
	/**
	 * Kept as a field so the same listener instance handed to Brasaria_Init stays reachable for
	 * the Activity's lifetime and receives every later SDK result.
	 */
	private final Brasaria_CallBackListener listener = new Brasaria_CallBackListener() {
		@Override
		public void Brasaria_InitSuccess() {
			System.out.println("Brasaria_InitSuccess");
		}

		@Override
		public void Brasaria_InitFail(int code) {
			System.out.println("Brasaria_InitFail " + code);
		}

		@Override
		public void Brasaria_LoginSuccess(String tokenId, String userInfo) {
			// The token argument is received but not printed; only the user info string is logged.
			System.out.println("Brasaria_LoginSuccess " + userInfo);
		}

		@Override
		public void Brasaria_LoginFail(int code) {
			System.out.println("Brasaria_LoginFail " + code);
		}

		@Override
		public void Brasaria_LogoutSuccess() {
			System.out.println("Brasaria_LogoutSuccess");
		}

		@Override
		public void Brasaria_LogoutFail(int code) {
			System.out.println("Brasaria_LogoutFail " + code);
		}

		@Override
		public void Brasaria_SwitchingAccount(boolean success, String tokenId, String userInfo) {
			System.out.println("Brasaria_SwitchingAccount " + success + " " + userInfo);
		}

		@Override
		public void Brasaria_ExitGame() {
			System.out.println("Brasaria_ExitGame");
			// Finishing here lets the SDK's exit request close the game screen; without it the
			// Activity would stay open after the SDK reports exit.
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The three strings are fixed literals in this example; all later results come back
		// through the listener field.
		Brasaria_Entry.getInstance(this).Brasaria_Init("1", "1.0", "1.0", listener);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Brasaria_Entry.getInstance(this).Brasaria_onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Brasaria_Entry.getInstance(this).Brasaria_onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Brasaria_Entry.getInstance(this).Brasaria_onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Brasaria_Entry.getInstance(this).Brasaria_onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Brasaria_Entry.getInstance(this).Brasaria_onStop();
	}

	@Override
	protected void onDestroy() {
		// The SDK is told of destruction before super.onDestroy, unlike the other callbacks which
		// call super first, so the SDK handles the Activity before the framework's own teardown
		// runs.
		Brasaria_Entry.getInstance(this).Brasaria_onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Brasaria_Entry.getInstance(this).Brasaria_onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Brasaria_Entry.getInstance(this).Brasaria_onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Brasaria_Entry.getInstance(this).Brasaria_onConfigurationChanged(newConfig);
	}
}
