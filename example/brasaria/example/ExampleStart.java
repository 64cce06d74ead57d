package brasaria.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.stub.BrasariaBackend;

/**
 * What starts the example: the backend stand-in, then the game Activity under Robolectric,
 * running the main looper until the SDK's network init has come back.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleStart {
	@Test
	public void start() throws Exception {
		BrasariaBackend.start();
		// Gives the SDK a fixed device id under Robolectric.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		ActivityController<ExampleGameActivity> game = Robolectric.buildActivity(ExampleGameActivity.class).setup();
		// Waits up to 200 rounds of 50 ms, about 10 s. Each round drains the main looper so posted
		// init results run. A null user_url means init has not come back yet.
		for (int i = 0; i < 200 && Brasaria_Entry_Model.getInstance().netInitData.getUser_url() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// If the wait ran out this prints null. The test does not fail on it.
		System.out.println("user centre at " + Brasaria_Entry_Model.getInstance().netInitData.getUser_url());
		game.pause().stop().destroy();
		BrasariaBackend.stop();
	}
}
