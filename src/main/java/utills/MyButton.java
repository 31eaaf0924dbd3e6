package utills;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The Button the app's layouts use.
 */
public class MyButton extends Button {
    public MyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
