/*
 * Checks that the login screen inflates its user id field, password field and login button, and
 * that the password starts with a masked password input type. Typing six characters and applying
 * the field's transformation gives six asterisks, which shows that a masking method is set as well
 * as the input type.
 */
package com.selnevio.emargnotifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.text.InputType;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginFormTest {

    @Test
    public void loginShowsItsFormWithThePasswordMasked() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText password = activity.findViewById(R.id.password_edittext);
        assertNotNull(activity.findViewById(R.id.userid_edittext));
        assertNotNull(activity.findViewById(R.id.login_button));
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
        password.setText("secret");
        assertEquals("******", new StringBuilder(password.getTransformationMethod().getTransformation(password.getText(), password)).toString());
    }
}
