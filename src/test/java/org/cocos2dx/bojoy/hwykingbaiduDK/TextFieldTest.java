/*
 * Creates and drives text fields through the static text-field mediator, using the same Invoke
 * calls as the native side. The main looper is drained after each call, because the work is posted
 * there. The create helper reads the frame layout's newest child, a LinearLayout wrapper whose
 * first child is the EditText. The checks cover size, colour, alignment and padding, input type,
 * position, visibility, keyboard, text and removal.
 */
package org.cocos2dx.bojoy.hwykingbaiduDK;

import static com.ixrolix.mediator.BJMTextFieldMediator.ALIGNMENTCENTER;
import static com.ixrolix.mediator.BJMTextFieldMediator.ALIGNMENTLEFT;
import static com.ixrolix.mediator.BJMTextFieldMediator.ALIGNMENTRIGHT;
import static com.ixrolix.mediator.BJMTextFieldMediator.ALIGNMENTVERBOTTOM;
import static com.ixrolix.mediator.BJMTextFieldMediator.ALIGNMENTVERCENTER;
import static com.ixrolix.mediator.BJMTextFieldMediator.ALIGNMENTVERTOP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import com.ixrolix.mediator.BJMTextFieldMediator;

/** Job 8: text fields, created and driven through the mediator as the native side does. */
public class TextFieldTest extends GameTestBase {

    @Test
    public void createAddsAnInvisibleFieldInAWrapperAndTellsTheNativeSide() throws Exception {
        EditText edit = create(7, 200, 40, 20, false, ALIGNMENTLEFT, ALIGNMENTVERTOP, "de");
        // The EditText sits inside a wrapper that is a child of the frame, not directly in the
        // frame.
        assertSame(frame(), edit.getParent().getParent());
        assertEquals(View.INVISIBLE, edit.getVisibility());
        // Takes the last matching report, in case several fields were created before this one.
        String report = nativeCalls().stream().filter(call -> call.startsWith("nativeOnAfterCreateEditText("))
                .reduce((first, last) -> last).get();
        // The report passes the EditText's toString, whose hex part is its identity hash, and ends
        // with the field id, 7 here.
        assertTrue(report, report.startsWith("nativeOnAfterCreateEditText(android.widget.EditText{"
                + Integer.toHexString(System.identityHashCode(edit))));
        assertTrue(report, report.endsWith(", 7)"));
        assertEquals(20f, edit.getTextSize(), 0f);
        // The 10, 20 and 30 given to create become the red, green and blue of the text colour.
        assertEquals(Color.rgb(10, 20, 30), edit.getCurrentTextColor());
        assertEquals(200, edit.getLayoutParams().width);
        assertEquals(40, edit.getLayoutParams().height);
    }

    @Test
    public void alignmentSetsGravityAndPadding() {
        // Only the horizontal bits are compared, because the vertical alignment sets gravity too.
        assertEquals(Gravity.LEFT, gravityOf(ALIGNMENTLEFT) & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals(Gravity.CENTER_HORIZONTAL, gravityOf(ALIGNMENTCENTER) & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals(Gravity.RIGHT, gravityOf(ALIGNMENTRIGHT) & Gravity.HORIZONTAL_GRAVITY_MASK);

        // With height 40 and font 20, the padding totals 18 in each case: all below for top, 9 and
        // 9 for centre, all above for bottom.
        assertPadding(ALIGNMENTVERTOP, 20, Gravity.TOP, 0, 18);
        assertPadding(ALIGNMENTVERCENTER, 20, Gravity.CENTER_VERTICAL, 9, 9);
        assertPadding(ALIGNMENTVERBOTTOM, 20, Gravity.BOTTOM, 18, 0);
        // With font 50, larger than the height of 40, no padding is added for any vertical
        // alignment.
        for (int vertical : new int[] {ALIGNMENTVERTOP, ALIGNMENTVERCENTER, ALIGNMENTVERBOTTOM}) {
            EditText edit = create(1, 200, 40, 50, false, ALIGNMENTLEFT, vertical, "de");
            assertEquals(0, edit.getPaddingTop() + edit.getPaddingBottom());
        }
    }

    @Test
    public void passwordAndInputTypeCodesSetTheInputType() {
        int text = InputType.TYPE_CLASS_TEXT;
        // The password flag decides: with it en gives hidden password text, and without it en
        // gives visible-password text.
        assertEquals(text | InputType.TYPE_TEXT_VARIATION_PASSWORD, inputTypeOf(true, "en"));
        assertEquals(text | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, inputTypeOf(false, "en"));
        assertEquals(text | InputType.TYPE_TEXT_VARIATION_PHONETIC, inputTypeOf(false, "ch"));
        // nu is the only code here that leaves the text class for the number class.
        assertEquals(InputType.TYPE_CLASS_NUMBER, inputTypeOf(false, "nu"));
        assertEquals(text | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, inputTypeOf(false, "em"));
        assertEquals(text, inputTypeOf(false, "de"));
        // de and any unknown code, such as xx, fall back to plain text.
        assertEquals(text, inputTypeOf(false, "xx"));
    }

    @Test
    public void setPositionPlacesTheFieldByItsLeftAndVerticalCentre() {
        EditText edit = create(1, 200, 40, 20, false, ALIGNMENTLEFT, ALIGNMENTVERTOP, "de");
        // Laid out by hand, so the field has a height of 40 for the position maths.
        edit.layout(0, 0, 200, 40);
        // The left margin is x, and the top margin is y minus half the height, so 300 - 40 / 2 =
        // 280.
        mediator().InvokeSetPositionMessage(BJMTextFieldMediator.SETPOSITION, 30f, 300f, edit);
        ShadowLooper.idleMainLooper();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) edit.getLayoutParams();
        assertEquals(30, params.leftMargin);
        assertEquals(280, params.topMargin);
    }

    @Test
    public void showHidesAndShowsAndTheKeyboardOpensAndCloses() {
        EditText edit = create(1, 200, 40, 20, false, ALIGNMENTLEFT, ALIGNMENTVERTOP, "de");
        // Each Invoke call takes its own code constant first and the EditText last.
        mediator().InvokeShowMessage(BJMTextFieldMediator.SHOW, true, edit);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, edit.getVisibility());

        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        mediator().InvokeOpenKeyboardMessage(BJMTextFieldMediator.OPENKEYBOARD, edit);
        ShadowLooper.idleMainLooper();
        // Opening the keyboard also gives the field focus.
        assertTrue(edit.hasFocus());
        assertTrue(shadowOf(keyboard).isSoftInputVisible());

        mediator().InvokeCloseKeyboardMessage(BJMTextFieldMediator.CLOSEKEYBOARD, edit);
        ShadowLooper.idleMainLooper();
        // Out of touch mode, as here, Android hands the cleared focus back to the first focusable view.
        assertFalse(shadowOf(keyboard).isSoftInputVisible());

        mediator().InvokeShowMessage(BJMTextFieldMediator.SHOW, false, edit);
        ShadowLooper.idleMainLooper();
        assertEquals(View.INVISIBLE, edit.getVisibility());
    }

    @Test
    public void setStringPutsTheCursorAtTheEndAndTellsTheNativeSide() throws Exception {
        EditText edit = create(4, 200, 40, 20, false, ALIGNMENTLEFT, ALIGNMENTVERTOP, "de");
        mediator().InvokeSetStringMessage(BJMTextFieldMediator.SETSTRING, 4, "hello", edit);
        ShadowLooper.idleMainLooper();
        assertEquals("hello", edit.getText().toString());
        // The cursor sits at index 5, the length of hello, so typing adds to the end.
        assertEquals(5, edit.getSelectionStart());
        assertTrue(nativeCalls().contains("nativeOnAfterSetString(4)"));
        // GetString returns the text the SETSTRING call put in the field.
        assertEquals("hello", mediator().GetString(edit));
    }

    @Test
    public void removeTakesTheWrapperOutOfTheFrame() {
        EditText edit = create(1, 200, 40, 20, false, ALIGNMENTLEFT, ALIGNMENTVERTOP, "de");
        ViewGroup wrapper = (ViewGroup) edit.getParent();
        mediator().InvokeRemoveEditTextMessage(BJMTextFieldMediator.REMOVEEDITTEXT, edit);
        ShadowLooper.idleMainLooper();
        // Removing the field takes its wrapper out of the frame and also detaches the EditText
        // from the wrapper.
        assertNull(wrapper.getParent());
        assertNull(edit.getParent());
    }

    private void assertPadding(int vertical, float fontSize, int gravity, int top, int bottom) {
        EditText edit = create(1, 200, 40, fontSize, false, ALIGNMENTLEFT, vertical, "de");
        assertEquals(gravity, edit.getGravity() & Gravity.VERTICAL_GRAVITY_MASK);
        assertEquals(top, edit.getPaddingTop());
        assertEquals(bottom, edit.getPaddingBottom());
    }

    private int gravityOf(int horizontal) {
        return create(1, 200, 40, 20, false, horizontal, ALIGNMENTVERTOP, "de").getGravity();
    }

    private int inputTypeOf(boolean password, String type) {
        return create(1, 200, 40, 20, password, ALIGNMENTLEFT, ALIGNMENTVERTOP, type).getInputType();
    }

    /** The mediator, with its handler brought up on the main thread. */
    private static BJMTextFieldMediator mediator() {
        BJMTextFieldMediator mediator = BJMTextFieldMediator.getTextFieldMediatorInstance();
        // Lets any setup that the instance posted to the main looper run before an Invoke call
        // needs it.
        ShadowLooper.idleMainLooper();
        return mediator;
    }

    /** Creates a field as the native side does, and gives the EditText inside the wrapper it added to the frame. */
    private EditText create(int id, float width, float height, float fontSize, boolean password, int horizontal,
            int vertical, String inputType) {
        mediator().InvokeSetTextFieldMessage(BJMTextFieldMediator.SETTEXTFIELD, id, width, height, fontSize, 10, 20,
                30, password, horizontal, vertical, inputType);
        ShadowLooper.idleMainLooper();
        FrameLayout frame = frame();
        // The newest child comes last, so this is the wrapper that was just added.
        LinearLayout wrapper = (LinearLayout) frame.getChildAt(frame.getChildCount() - 1);
        return (EditText) wrapper.getChildAt(0);
    }

    private FrameLayout frame() {
        // The content view's first child is the FrameLayout that GameActivity.onCreate set as its
        // content.
        return (FrameLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }
}
