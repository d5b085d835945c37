/*
 * Stand-in for the image-picker library (references.image_pickup, not to be had here).
 */
package references.image_pickup.imageloader;

import android.app.Activity;
import android.os.Bundle;

import com.example.fragmenttabhost_njlg.R;

public class ImagesSelectActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.images_select_main);
	}
}
