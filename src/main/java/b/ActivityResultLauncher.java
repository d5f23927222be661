package b;

import android.app.Activity;
import android.content.Intent;

/**
 * Lanza una actividad de la que se espera resultado; este llega a onActivityResult con requestCode.
 */
public final class ActivityResultLauncher {

    public final Activity activity;
    /**
     * Must equal the code onActivityResult checks, or the result is ignored there.
     */
    public final int requestCode;

    public ActivityResultLauncher(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    /**
     * Throws ActivityNotFoundException when no app handles the intent.
     */
    public final void launch(Intent intent) {
        // The result arrives later through the activity's onActivityResult, not as a return value.
        this.activity.startActivityForResult(intent, this.requestCode);
    }
}
