/*
 * Shows the ImlZhengwu fragment filling the activity's content area, with no layout of its own.
 */
package org.gallarix.yzt;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import org.gallarix.yzt.ui.iml.ImlZhengwu;

//政务服务界面，显示ImlZhengwu
public class ImpZhy extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ImlZhengwu()).commit();
        }
    }
}
