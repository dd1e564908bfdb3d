/*
 * Turns an EditText into a read-only drop-down picker whose choices come from setItems, or from
 * initMultiSelectBox for multi-select mode. A tap on the field, or the field gaining focus, opens
 * an AlertDialog. That dialog is single-choice or multi-choice depending on isMultiMode. Picks in
 * the dialog write straight into selected_indexes, which runs parallel to mItems. Cancel, Back or
 * a tap outside restores a snapshot taken when the dialog opened. Submit writes the joined
 * selection into the text box through updateSelectionTextBox, reports it to the OnSelectComplete
 * listener and moves focus to the next field down.
 */
package com.lanretro.apps.wigdets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.TextInputLayout;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.TextView;

import com.lanretro.apps.R;
import com.malinskiy.materialicons.IconDrawable;
import com.malinskiy.materialicons.Iconify;

import java.util.Arrays;
import java.util.List;

public class DropDownTextView extends EditText {

    private static final String LOG_TAG = "DropDownTextView";
    /**
     * Guard pair for the input filter: _allowUpdate is true only while updateSelectionTextBox is
     * running, and the lock keeps that window to one caller at a time.
     */
    final Object _updateLock = new Object();
    /**
     * Starts empty, and selected_indexes stays null until setItems runs. Both dialogs copy
     * selected_indexes, so items must be set before the field can be opened.
     */
    CharSequence[] mItems = new CharSequence[]{};
    boolean _allowUpdate = false;
    AlertDialog currentShownDialog;
    OnSelectComplete onSelectComplete;
    /**
     * One flag per entry in mItems, at the same positions. Single mode keeps at most one flag
     * true; multi mode may set any number.
     */
    boolean[] selected_indexes;
    /**
     * Hint captured once in init. It becomes the dialog title even if the hint changes later.
     */
    CharSequence mHint;
    boolean allOption = false;
    private boolean isMultiMode = false;
    /**
     * When true, the multi-select Submit button is disabled while nothing is checked.
     * enableNoSelect stores the inverse of its argument here.
     */
    boolean disableNoSelect = true;

    public DropDownTextView(Context context) {
        super(context);
        init();
    }

    public DropDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DropDownTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CharSequence[] getItems() {
        return mItems;
    }

    /**
     * Each flag starts false, so replacing the items drops any earlier selection. The visible text
     * is not refreshed here.
     */
    public void setItems(CharSequence[] items) {
        this.mItems = items;
        this.selected_indexes = new boolean[mItems.length];
        for (int i = 0; i < this.selected_indexes.length; i++)
            this.selected_indexes[i] = false;
    }

    public OnSelectComplete getOnSelectComplete() {
        return onSelectComplete;
    }

    public void setOnSelectComplete(OnSelectComplete onSelectComplete) {
        this.onSelectComplete = onSelectComplete;
    }

    /**
     * Skipped in the layout editor preview, so the filter, listeners and icon exist only at run
     * time.
     */
    private void init() {
        if (!this.isInEditMode()) {
            this.mHint = this.getHint();
            this.setFocusable(true);
            this.setFocusableInTouchMode(true);

             setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Focus arriving from tryNextFocus or from keyboard navigation opens the
                    // dialog without a tap.
                    if (hasFocus)
                        showSelection();
                }
            });

            this.setOnEditorActionListener(new OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                    if(actionId == EditorInfo.IME_ACTION_DONE){
                        // Returning false lets the default editor-action handling still run after
                        // the cursor is hidden.
                        setCursorVisible(false);
                    }
                    return false;
                }

            });

            this.setOnKeyListener(new OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {

                    // Enter is consumed and moves focus down instead of inserting a line break.
                    // Focus landing on another DropDownTextView opens its picker.
                    if((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)){
                        tryNextFocus();
                        return true;
                    }
                    return false;
                }
            });

            this.setCursorVisible(false);
            // Blocks typed input; the text only changes through updateSelectionTextBox
            this.setFilters(new InputFilter[] { new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start,
                                           int end, Spanned dest, int dstart, int dend) {
                    // When _allowUpdate is false, a typed "a" has source length 1 and is replaced
                    // by "", so nothing is inserted. A deletion of "x" has an empty source, so the
                    // filter returns dest's "x" and the removed text is put back.
                    return _allowUpdate ? source
                            : (source.length() < 1 ? dest.subSequence(dstart,
                            dend) : "");
                }
            } });

            // The chevron on the right side marks the field as a drop-down.
            this.setCompoundDrawablesWithIntrinsicBounds(null, null, new IconDrawable(getContext(),
                 Iconify.IconValue.zmdi_chevron_down)
                    .colorRes(R.color.fedo_grey)
                    .sizeDp(24), null);

            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    showSelection();
                }
            });

        }
    }

    /**
     * focusSearch returns null when no focusable view lies below, and then nothing happens. Any
     * exception is printed rather than passed up to the dialog button handler.
     */
    private void tryNextFocus() {
        try{
            View nextField = focusSearch(View.FOCUS_DOWN);
            if(nextField != null){
                nextField.requestFocus();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
    InputConnection conn = super.onCreateInputConnection(outAttrs);
    // With this flag cleared, the keyboard's enter key sends the editor action, which the listener
    // set in init handles, instead of a plain enter.
    outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
    return conn;
}

    private void showSelection() {
        if (this.isMultiMode)
            this.showMultiSelect();
        else
            this.showSingleSelect();
    }

    private CharSequence getSingleSelectedText() {
        int _selected = this.getSingleSelectedIndex();
        // With nothing selected the text is "", so the box is cleared rather than showing a stale
        // choice.
        return _selected == -1 ? "" : this.mItems[_selected];
    }

    /**
     * Returns the first true flag. It returns -1 when nothing is selected or before any items are
     * set.
     */
    public int getSingleSelectedIndex() {
        if (this.selected_indexes != null) {
            for (int i = 0; i < this.selected_indexes.length; i++)
                if (this.selected_indexes[i])
                    return i;
            return -1;
        }
        return -1;
    }

    /**
     * index must lie in 0..mItems.length-1, because -1 or a larger value throws on the array
     * write. The visible text is not refreshed.
     */
    public void setSingleSelectedIndex(int index) {
        for (int i = 0; i < this.selected_indexes.length; i++)
            this.selected_indexes[i] = false;
        this.selected_indexes[index] = true;
    }

    /**
     * Compares case-insensitively and takes the first match. When nothing matches, the old
     * selection stays, but the text box is still rewritten from it.
     */
    private void setSingleSelectedItem(String item) {
        for (int i = 0; i < this.mItems.length; i++)
            if (("" + this.mItems[i]).equalsIgnoreCase(item)) {
                this.setSingleSelectedIndex(i);
                break;
            }

        this.updateSelectionTextBox();
    }

    /**
     * Joins the checked items in item order with bare commas. With items {A,B,C} and flags
     * {true,false,true}, the result is "A,C".
     */
    private CharSequence getMultiSelectedText() {
        String _selected = "";
        for (int i = 0; i < this.selected_indexes.length; i++) {
            if (this.selected_indexes[i]) {
                _selected += (_selected.length() > 0 ? "," : "");
                _selected += this.mItems[i];
            }
        }

        return _selected;
    }

    /**
     * Returns the live array rather than a copy, so writes through it change the selection
     * directly.
     */
    public boolean[] getMultiSelectedIndex() {
        return this.selected_indexes;
    }

    public void setSelectedItem(String item) {
        if (this.isMultiMode)
            this.setMultiSelectedItem(item);
        else
            this.setSingleSelectedItem(item);
    }

    /**
     * Only sets flags and never clears them. Passing mItems itself, as the All button does, checks
     * every item.
     */
    private void setMultiSelectedItem(CharSequence[] items) {

        for (int i = 0; i < this.mItems.length; i++) {
            if (Arrays.asList(items).contains(this.mItems[i]))
                this.setMultiIndexState(i, true);
        }

        this.updateSelectionTextBox();
    }

    /**
     * Splits on commas and matches item text exactly, case-sensitively and without trimming.
     * "Red,Blue" checks Red and Blue, while "Red, Blue" checks only Red. Existing checks are kept.
     */
    private void setMultiSelectedItem(String itemsString) {
        String[] items = itemsString.split(",");
        List<String> array = Arrays.asList(items);
        for (int i = 0; i < this.mItems.length; i++) {
            if (array.indexOf(this.mItems[i].toString()) > -1)
                this.setMultiIndexState(i, true);
        }

        this.updateSelectionTextBox();
    }

    /**
     * In single mode, {false,true,true} selects index 1 and stops. In multi mode, each true flag
     * is set while false flags leave their items as they were. The text box is not refreshed in
     * either mode.
     */
    public void setSelectedIndexes(boolean[] indexes) {
        for (int i = 0; i < indexes.length; i++) {
            if (indexes[i]) {
                if (!isMultiMode) {
                    this.setSingleSelectedIndex(i);
                    return;
                } else {
                    setMultiSelectedIndexChecked(i);
                }
            }
        }
    }

    private void setMultiSelectedIndexChecked(int index) {
        this.setMultiIndexState(index, true);
    }

    public void setMultiIndexState(int index, boolean checked) {
        this.selected_indexes[index] = checked;
    }

    private void onCompleteSelect() {
        this.tryNextFocus();
    }

    private String getTextHint() {
        CharSequence hint = null;
        if (this.mHint != null)
            return this.mHint.toString();
        else {
            hint = this.getHint();
            if (hint == null && this.getParent() instanceof TextInputLayout) {
                // This fallback runs only when no hint was captured and none is set now, and
                // takes a TextInputLayout parent's hint, if it has one.
                TextInputLayout parent = (TextInputLayout) this.getParent();
                hint = parent.getHint();
            }
            return hint == null ? "" : hint.toString();
        }
         }

    private boolean showSingleSelect() {
        // Snapshot taken before the dialog can change anything. The cancel path copies it back
        // because row clicks write into selected_indexes immediately.
        final boolean[] oldSelection = new boolean[mItems.length];
        System.arraycopy(this.selected_indexes, 0, oldSelection, 0, oldSelection.length);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());

        builder.setTitle(  (getTextHint() ) );
        // The initial checked row is the current selection; -1 shows no row checked.
        builder.setSingleChoiceItems(mItems, this.getSingleSelectedIndex(),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setSingleSelectedIndex(which);
                        if (currentShownDialog != null && getSingleSelectedIndex() != -1) {
                            // currentShownDialog is null only while the first dialog is being
                            // built, and by then a click cannot happen.
                            currentShownDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                        }
                    }
                });

        builder.setPositiveButton("Submit",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text box is refreshed before OnSelect, so the listener sees the new
                        // text when it reads the field.
                        updateSelectionTextBox();
                        if (onSelectComplete != null)
                            onSelectComplete.OnSelect(DropDownTextView.this,
                                    selected_indexes);
                        onCompleteSelect();
                    }
                });

        final DialogInterface.OnClickListener cancel =
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener's OnCancel receives the restored array, which holds the
                        // selection from before the dialog opened.
                        System.arraycopy(oldSelection, 0, selected_indexes, 0, oldSelection.length);
                        updateSelectionTextBox();
                        if (onSelectComplete != null)
                            onSelectComplete.OnCancel(DropDownTextView.this,
                                    selected_indexes);
                    }
                };
        builder.setNegativeButton("Cancel", cancel);
        // Back or a tap outside undoes the pick as Cancel does.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancel.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
            }
        });
        // getButton returns a button only once the dialog is shown, so Submit's initial state is
        // set after show.
        this.currentShownDialog = builder.show();

        if(currentShownDialog != null) {
            if(getSingleSelectedIndex() != -1) {
                currentShownDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
            }else  {
                // Submit stays disabled until a row is chosen, so single mode cannot submit an
                // empty choice.
                currentShownDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
            }
        }
        return true;
    }

    /**
     * The only place that switches to multi mode, and it resets the items. It must be called
     * before the field opens if multiple picks are wanted.
     */
    public void initMultiSelectBox(CharSequence[] selectionItems) {
        isMultiMode = true;
        this.setItems(selectionItems);
    }
    private boolean showMultiSelect() {
        final boolean[] oldSelection = new boolean[mItems.length];
        System.arraycopy(selected_indexes, 0, oldSelection, 0, oldSelection.length);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
        builder.setTitle( getTextHint() );
        // The dialog is given the live flags array, so it opens with the current checks.
        builder.setMultiChoiceItems(mItems, this.getMultiSelectedIndex(),
                new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which,
                                        boolean isChecked) {

                        setMultiIndexState(which, isChecked);
                        if (currentShownDialog != null) {
                            // An empty joined text means no item is checked, and Submit is then
                            // disabled unless enableNoSelect(true) was called.
                            if (getMultiSelectedText().length() != 0) {
                                currentShownDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                            } else if(disableNoSelect) {
                                currentShownDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                            }
                        }
                    }
                });

        builder.setPositiveButton("Submit",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        updateSelectionTextBox();
                        if (onSelectComplete != null) {
                            onSelectComplete.OnSelect(DropDownTextView.this, selected_indexes);
                        }
                        onCompleteSelect();
                    }
                });
        // The isMultiMode test always passes here, so only allOption decides whether the All
        // button appears.
        if (isMultiMode && hasSelectAllOption()) {
            builder.setNeutralButton("All",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // All checks every item, refreshes the text and reports OnSelect.
                            // Unlike Submit, it does not move focus to the next field.
                            setMultiSelectedItem(mItems);
                            if (onSelectComplete != null)
                                onSelectComplete.OnSelect(
                                        DropDownTextView.this,
                                        getMultiSelectedIndex());
                        }
                    });
        }

        final DialogInterface.OnClickListener cancel =
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        System.arraycopy(oldSelection, 0, selected_indexes, 0,
                                oldSelection.length);
                        updateSelectionTextBox();
                        if (onSelectComplete != null)
                            onSelectComplete.OnCancel(DropDownTextView.this,
                                    selected_indexes);
                    }
                };
        builder.setNegativeButton("Cancel", cancel);
        // Back or a tap outside undoes the changes as Cancel does.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancel.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
            }
        });

        this.currentShownDialog = builder.show();

        if(currentShownDialog != null) {
            // Same rule as the per-click update, applied to the selection the dialog opened with.
            if(getMultiSelectedText().length() != 0) {
                currentShownDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
            }else if(disableNoSelect) {
                currentShownDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
            }
        }
        return true;
    }

    public boolean isDisableNoSelect() {
        return disableNoSelect;
    }
    /**
     * enableNoSelect(true) allows submitting with nothing checked.
     */
    public void enableNoSelect(boolean enable) {
        this.disableNoSelect = !enable;
    }
    public void enableSelectAllOption(boolean enable) {
        this.allOption = enable;
    }

    public boolean hasSelectAllOption() {
        return this.allOption;
    }

    public CharSequence getSelectionText() {
        return !this.isMultiMode ? this.getSingleSelectedText() : this.getMultiSelectedText();
    }

    public void updateSelectionTextBox() {
        synchronized (_updateLock) {
            // _allowUpdate is set before setText so the input filter lets the new text through. It
            // is reset afterwards so typing is blocked again.
            _allowUpdate = true;
            CharSequence updateText = this.getSelectionText();
            this.setText(updateText);
            _allowUpdate = false;
        }
    }

    /**
     * Callback for the dialogs. Each call receives the live selected_indexes array, not a copy.
     */
    public interface OnSelectComplete {
        public void OnSelect(DropDownTextView view, boolean[] selectedIndex);

        public void OnCancel(DropDownTextView view, boolean[] previousSelectedIndex);
    }
}
