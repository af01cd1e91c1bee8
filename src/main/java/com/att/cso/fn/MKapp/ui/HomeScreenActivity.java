/*
 * Hosts a navigation drawer whose entries each close the drawer and open one settings screen:
 * change PIN, change password, biometrics, push notifications, app permissions and sign-out
 * confirmation. Back closes an open drawer before it leaves the screen. The public methods are for
 * other code to call: one reacts to a biometric-change answer, one shows a connection-error
 * dialog, and two close the screen in different ways.
 */
package com.att.cso.fn.MKapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.att.cso.fn.MKapp.R;
import com.att.cso.fn.MKapp.ui.appconsentpermission.ConsentAppListActivity;
import com.att.cso.fn.MKapp.ui.biometriclogin.BiometricOnOffActivity;

/**
 * The signed-in hub. Its entries open the settings screens; the other screens return here.
 */
public class HomeScreenActivity extends AppCompatActivity {

    private DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_screen);
        drawerLayout = findViewById(R.id.nav_drawer_layout);
        openOnClick(R.id.change_pin_id, ChangePinAuthenticator.class);
        openOnClick(R.id.change_password_id, ChangePasswordActivity.class);
        openOnClick(R.id.biometric_id, BiometricOnOffActivity.class);
        openOnClick(R.id.push_notification_id, PushNotificationSwitchActivity.class);
        openOnClick(R.id.access_permission_id, ConsentAppListActivity.class);
        openOnClick(R.id.signout_button, SignoutConfirmationActivity.class);
    }

    /**
     * Every drawer entry is wired through this method. The viewId must exist in
     * activity_home_screen, or findViewById returns null. The drawer is closed before the new
     * screen starts.
     */
    private void openOnClick(int viewId, final Class<?> screen) {
        findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawers();
                startActivity(new Intent(HomeScreenActivity.this, screen));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back only closes the drawer when it is open on the start side. Otherwise the activity
        // handles back as usual.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Answer to the "biometric changed" dialog: accepting re-enrolls after the PIN is entered.
     */
    public void onBiometricChangeAnswered(boolean accepted) {
        // Declining does nothing. Accepting passes the homescreenbiochange extra, the same key
        // that BiometricEnrollmentActivity.goToNextScreen reads to decide whether to return to the
        // home screen.
        if (accepted) {
            Intent intent = new Intent(this, PinAuthenticationScreen.class);
            intent.putExtra("homescreenbiochange", true);
            startActivity(intent);
        }
    }

    public void showConnectionErrorDialog() {
        ConnectionErrorDialog connectionErrorDialog = ConnectionErrorDialog.newInstance(R.string.connection_error, R.string.connection_message, R.string.ok, true);
        connectionErrorDialog.show(getSupportFragmentManager(), "tag");
        // Because the dialog is not cancelable, tapping outside it or pressing back does not close
        // it.
        connectionErrorDialog.setCancelable(false);
    }

    /**
     * Leaves to the launcher's home screen and closes this one.
     */
    public void clearExitToHome() {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        // NEW_TASK lets the launcher's home screen start in its own task. This screen then
        // finishes, so it is gone when the app is reopened.
        startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
        finish();
    }

    public void finishAndClearTask() {
        // finishAndRemoveTask also removes the app's task from recents, which finish() alone does
        // not do.
        finishAndRemoveTask();
    }
}
