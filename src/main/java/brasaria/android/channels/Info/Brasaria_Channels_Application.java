/*
 * Empty Application subclass adding nothing beyond android.app.Application.
 */
package brasaria.android.channels.Info;

import android.app.Application;

public class Brasaria_Channels_Application extends Application {
}
