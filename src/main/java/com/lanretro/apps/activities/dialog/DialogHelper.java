/*
 * Builds and shows Android dialogs for picking a time, a set of food categories, or a height,
 * weight or age, and passes each choice to a listener the caller supplies. The food dialog turns
 * five "1"/"0" flags into check buttons and rebuilds the flags in the same order when OK is
 * pressed. The height/weight/age dialog inflates one layout that holds a single-picker section and
 * a two-picker section. SwitchSelectType chooses which section is visible, stores that choice as
 * an Integer tag on the root view, and stores the current unit on the outer layout. The OK handler
 * reads both tags to decide how many values to return and in which unit.
 */
package com.lanretro.apps.activities.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lanretro.apps.R;
import com.lanretro.apps.wigdets.ImagedRadioButton;

import java.lang.reflect.Field;
import java.util.Calendar;

public class DialogHelper {

	/**
	 * Sets up one food row. When isVG is true, tapping the label toggles the button. When it is
	 * false, the whole row is removed from its container. The button is checked only when isVG and
	 * status are both true, so a hidden item is never reported as checked.
	 */
	private void setupEachVgItem(ImagedRadioButton imagedRadioButton,TextView txt,Boolean isVG,Boolean status){
		if (isVG){
			txt.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					imagedRadioButton.toggle();				}
			});
		}
		if (!isVG){
			// Assumes the button sits inside a row view, which in turn sits in a ViewGroup;
			// removing the row also removes its label.
			View par =(View) imagedRadioButton.getParent().getParent();
			((ViewGroup) par).removeView((View) imagedRadioButton.getParent());
		}
		txt.setEnabled(isVG);
		imagedRadioButton.setEnabled(isVG);
		imagedRadioButton.setChecked(isVG && status);
	}

	/**
	 * An empty thour or tminute falls back to the current hour (0-23) or minute; for example, at
	 * 14:05 an empty thour gives 14. A non-numeric string throws NumberFormatException when
	 * parsed. The picker shows AM/PM, but the hour passed to the listener is getCurrentHour's 0-23
	 * value.
	 */
	public void showTimeDialog(Context ctx,String title, String thour, String tminute, final TimePickerDialog.OnTimeSetListener onTimeSetListener){
		final Calendar mCurrentTime = Calendar.getInstance();

		// Setup default value
		if (thour.equalsIgnoreCase("")){
			thour = ""+mCurrentTime.get(Calendar.HOUR_OF_DAY);
		}
		if (tminute.equalsIgnoreCase("")){
			tminute = ""+mCurrentTime.get(Calendar.MINUTE);
		}

		int hour = Integer.parseInt(thour);
		int minute = Integer.parseInt(tminute);

		final TimePicker timePicker = new TimePicker(ctx);
		timePicker.setIs24HourView(false);
		timePicker.setCurrentHour(hour);
		timePicker.setCurrentMinute(minute);
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx)
				.setTitle(title)
		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Runs only on OK, and the listener is called without a null check, so it must be
				// non-null; Cancel closes the dialog without a callback.
				onTimeSetListener.onTimeSet(timePicker,timePicker.getCurrentHour(),timePicker.getCurrentMinute());
			}
		}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		}).setView(timePicker);
		builder.show();
	}

	/**
	 * params are flags in the order milk, egg, meat, fish, poultry. If params is null or has fewer
	 * than five entries, all five start as "0", and entries past index 4 are ignored. For example,
	 * {"1","0","1","0","0"} with VG checks milk, leaves egg unchecked and removes the meat row.
	 */
	public void showVegSelection(Context ctx, String[] params, VGSelectorType type, final OnVGDialogSelection onVGDialogSelection){
		int length=5; //milk,egg,meat,fish,poultry
		if (params==null || params.length<length){
			params = new String[length];
			params[0]="0";
			params[1]="0";
			params[2]="0";
			params[3]="0";
			params[4]="0";
		}
		AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);
		LayoutInflater li = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = li.inflate(R.layout.dialog_eatings, null);
		final ImagedRadioButton milk = (ImagedRadioButton) v.findViewById(R.id.radio_milk);
		final ImagedRadioButton meat = (ImagedRadioButton) v.findViewById(R.id.radio_meat);
		final ImagedRadioButton egg = (ImagedRadioButton) v.findViewById(R.id.radio_egg);
		final ImagedRadioButton fish = (ImagedRadioButton) v.findViewById(R.id.radio_fish);
		final ImagedRadioButton poultry = (ImagedRadioButton) v.findViewById(R.id.radio_poultry);
		TextView txt_milk = (TextView) v.findViewById(R.id.text_milk);
		TextView txt_meat = (TextView) v.findViewById(R.id.text_meat);
		TextView txt_egg = (TextView) v.findViewById(R.id.text_egg);
		TextView txt_fish = (TextView) v.findViewById(R.id.text_fish);
		TextView txt_poultry = (TextView) v.findViewById(R.id.text_poultry);
		setupEachVgItem(milk,txt_milk,true,params[0].equalsIgnoreCase("1"));
		setupEachVgItem(egg,txt_egg,true,params[1].equalsIgnoreCase("1"));
		// For VG, meat, fish and poultry are removed, so only milk and egg can be picked; milk and
		// egg are always shown.
		setupEachVgItem(meat,txt_meat,(type==VGSelectorType.NVG),params[2].equalsIgnoreCase("1"));
		setupEachVgItem(fish,txt_fish,(type==VGSelectorType.NVG),params[3].equalsIgnoreCase("1"));
		setupEachVgItem(poultry,txt_poultry,(type==VGSelectorType.NVG),params[4].equalsIgnoreCase("1"));


		dialog.setView(v);

		String title = "";
		switch (type){
		case VG:
			title="Vegetarian";
			break;
		case NVG:
			title="Non-Vegetarian";
			break;
		}

		dialog.setTitle(title);
		dialog.setNegativeButton("Cancel", null);
		dialog.setPositiveButton("OK",new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface d, int which) {
				// Result order is the input order, milk, egg, meat, fish, poultry, each "1" if
				// checked and "0" if not.
				String[] params = new String[5];
				params[0]=(milk.isChecked()?"1":"0");
				params[1]=(egg.isChecked()?"1":"0");
				// Removed rows keep their unchecked button objects, so for VG the last three flags
				// always come back "0".
				params[2]=(meat.isChecked()?"1":"0");
				params[3]=(fish.isChecked()?"1":"0");
				params[4]=(poultry.isChecked()?"1":"0");
				// A null listener is allowed here, in which case OK only closes the dialog.
				if (onVGDialogSelection!=null){
					onVGDialogSelection.onSelect(params, type);
				}
			}
		});
		AlertDialog show=dialog.create();
		show.show();
	}

	public void showHeightWeightSelection(Context ctx, String[] params, HWSelectorType type, final OnHWDialogSelection onHWDialogSelection) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);
		LayoutInflater li = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View v = li.inflate(R.layout.dialog_height_weight, null);
		dialog.setView(v);
		// The one-element array only holds the dialog; the Dialog created here is replaced by the
		// built AlertDialog before it is shown.
		final Dialog[] dialog2 = {new Dialog(ctx)};
		String title = "";

		switch (type){
		case CM:
			title="Height";
			break;
		case KG:
			title="Weight";
			break;
		case YR:
			title="Age";
			break;
		}

		dialog.setTitle(title);
		dialog.setNegativeButton("Cancel", null);
		dialog.setPositiveButton("OK",new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface d, int which) {
				// Pickers are looked up when OK is tapped, so they hold whatever section and
				// values SwitchSelectType last set up.
				final NumberPicker numberPickerSingle = (NumberPicker) v.findViewById(R.id.number_select_single_selector);
				final NumberPicker numberPickerMulti_Left = (NumberPicker) v.findViewById(R.id.number_select_multiple_selector_1);
				final NumberPicker numberPickerMulti_Right = (NumberPicker) v.findViewById(R.id.number_select_multiple_selector_2);
				final RelativeLayout relativeOuterLayout = (RelativeLayout) v.findViewById(R.id.number_select_outer_layout);

				String params[] = null;
				Integer sel=1;
				// The tag is 1 or 2, as set by SwitchSelectType, and is read as 1 if missing. For
				// example, 72.5 kg gives {"72","5"}, 5 ft 7 in gives {"5","7"}, and 170 cm gives
				// {"170"}.
				if (v.getTag()!=null) sel = (Integer)v.getTag();
				if (sel==1) {
					params = new String[]{"" + numberPickerSingle.getValue()};
				}else{
					params = new String[]{"" + numberPickerMulti_Left.getValue(),
							"" + numberPickerMulti_Right.getValue()};
				}

				if (onHWDialogSelection!=null){
					// The unit comes from the outer layout's tag, so it is the unit on screen when
					// OK is pressed. A dialog opened as CM and switched to FT reports FT.
					onHWDialogSelection.onSelect(params,(HWSelectorType) relativeOuterLayout.getTag());
				}
			}
		});
		dialog2[0] =dialog.create();
		// Sets the layout, ranges and tags on the inflated view before the dialog is shown; params
		// must meet SwitchSelectType's rules.
		SwitchSelectType(v, type,params);
		dialog2[0].show();

	}



	/**
	 * Shows either the single or the two-picker layout for the given unit and sets its range and
	 * starting value. params holds numeric strings. KG and LB also read params[1], so they need
	 * at least two entries; FT reads it when there is one. A non-numeric entry throws NumberFormatException. The unit
	 * buttons call back here with the same params, so values are not converted between units.
	 */
	private void SwitchSelectType(final View dial, final HWSelectorType type, final String[] params){

		final RelativeLayout relativeOuterLayout = (RelativeLayout) dial.findViewById(R.id.number_select_outer_layout);

		final RelativeLayout relativeSingleLayout = (RelativeLayout) dial.findViewById(R.id.number_select_single_layout);
		final NumberPicker numberPickerSingle = (NumberPicker) dial.findViewById(R.id.number_select_single_selector);
		final TextView numberPickerSingleTextView = (TextView)dial.findViewById(R.id.number_select_single_text);
		final Button numberPickerSingleButton = (Button)dial.findViewById(R.id.number_select_single_button);

		final RelativeLayout relativeMultiLayout = (RelativeLayout) dial.findViewById(R.id.number_select_multiple_layout);
		final NumberPicker numberPickerMulti_Left = (NumberPicker) dial.findViewById(R.id.number_select_multiple_selector_1);
		final TextView numberPickerMultiTextView_Left = (TextView)dial.findViewById(R.id.number_select_multi_text_1);
		final NumberPicker numberPickerMulti_Right = (NumberPicker) dial.findViewById(R.id.number_select_multiple_selector_2);
		final TextView numberPickerMultiTextView_Right = (TextView)dial.findViewById(R.id.number_select_multi_text_2);
		final Button numberPickerMultiButton = (Button)dial.findViewById(R.id.number_select_multi_button);

		switch(type){
		case CM:
			relativeMultiLayout.setVisibility(View.GONE);
			relativeSingleLayout.setVisibility(View.VISIBLE);
			numberPickerSingle.setMinValue(60);
			numberPickerSingle.setMaxValue(300);
			// A value of 0 means no value was given and falls back to a default of 150 cm. KG uses
			// 70, YR 30, FT 4 and LB 154 in the same way.
			int defaultValue = Integer.parseInt(params[0]);
			if(defaultValue == 0)
				defaultValue = 150;
			numberPickerSingle.setValue(defaultValue);
			numberPickerSingleTextView.setText("CM");
			numberPickerSingleButton.setText("IMPERIAL (FT)");
			numberPickerSingleButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Redraws the same view as FT, replacing the button's listener and both tags.
					SwitchSelectType(dial, HWSelectorType.FT,params);
				}
			});
			break;
		case KG:
			relativeSingleLayout.setVisibility(View.GONE);
			relativeMultiLayout.setVisibility(View.VISIBLE);
			numberPickerMulti_Left.setMinValue(20);
			numberPickerMulti_Left.setMaxValue(300);
			defaultValue = Integer.parseInt(params[0]);
			if(defaultValue == 0)
				defaultValue = 70;
			numberPickerMulti_Left.setValue(defaultValue);

			numberPickerMulti_Right.setMinValue(0);
			numberPickerMulti_Right.setMaxValue(9);
			// The right picker is the tenths digit, 0-9, shown after the "." label.
			numberPickerMulti_Right.setValue(Integer.parseInt(params[1]));

			numberPickerMultiTextView_Left.setText(".");
			numberPickerMultiTextView_Right.setText("KG");
			numberPickerMultiButton.setText("IMPERIAL (LB)");
			numberPickerMultiButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SwitchSelectType(dial, HWSelectorType.LB,params);
				}
			});
			break;
		case YR:
			relativeMultiLayout.setVisibility(View.GONE);
			relativeSingleLayout.setVisibility(View.VISIBLE);
			numberPickerSingle.setMinValue(10);
			numberPickerSingle.setMaxValue(80);
			defaultValue = Integer.parseInt(params[0]);
			if(defaultValue == 0)
				defaultValue = 30;
			numberPickerSingle.setValue(defaultValue);
			numberPickerSingleTextView.setText("YEARS");
			// Age has no second unit, so its switch button is hidden.
			numberPickerSingleButton.setVisibility(View.GONE);
			break;
		case FT:
			relativeSingleLayout.setVisibility(View.GONE);
			relativeMultiLayout.setVisibility(View.VISIBLE);
			// Feet run from 1 to 18, and the right picker runs from 0 to 11 inches.
			numberPickerMulti_Left.setMinValue(1);
			numberPickerMulti_Left.setMaxValue(18);
			defaultValue = Integer.parseInt(params[0]);
			if(defaultValue == 0)
				defaultValue = 4;
			numberPickerMulti_Left.setValue(defaultValue);

			numberPickerMulti_Right.setMinValue(0);
			numberPickerMulti_Right.setMaxValue(11);

			numberPickerMultiTextView_Left.setText("FT");
			numberPickerMultiTextView_Right.setText("IN");
			numberPickerMultiButton.setText("METRIC (CM)");
			// A one-element params, as CM takes, starts at 0 inches.
			numberPickerMulti_Right.setValue(params.length > 1 ? Integer.parseInt(params[1]) : 0);
			numberPickerMultiButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SwitchSelectType(dial, HWSelectorType.CM,params);
				}
			});
			break;
		case LB:
			relativeSingleLayout.setVisibility(View.GONE);
			relativeMultiLayout.setVisibility(View.VISIBLE);
			numberPickerMulti_Left.setMinValue(40);
			// Pounds run from 40 to 670, again with a tenths digit from 0 to 9.
			numberPickerMulti_Left.setMaxValue(670);
			defaultValue = Integer.parseInt(params[0]);
			if(defaultValue == 0)
				defaultValue = 154;
			numberPickerMulti_Left.setValue(defaultValue);

			numberPickerMulti_Right.setMinValue(0);
			numberPickerMulti_Right.setMaxValue(9);
			numberPickerMulti_Right.setValue(Integer.parseInt(params[1]));

			numberPickerMultiTextView_Left.setText(".");
			numberPickerMultiTextView_Right.setText("LB");
			numberPickerMultiButton.setText("METRIC (KG)");
			numberPickerMultiButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SwitchSelectType(dial, HWSelectorType.KG,params);
				}
			});
			break;
		}
		// 2 means the two-picker section is shown (FT, KG, LB) and 1 means the single picker (CM,
		// YR). The OK handler uses this to decide how many values to read.
		dial.setTag(relativeMultiLayout.getVisibility()==View.VISIBLE?2:1);
		relativeOuterLayout.setTag(type);
	}

	/**
	 * Uses reflection to find NumberPicker's declared field named mSelectionDivider and replace it
	 * with a ColorDrawable of the given color. It stops after the first match, does nothing if no
	 * field has that name, and prints and ignores the listed exceptions.
	 */
	private void setNumberPickerDividerColor(NumberPicker picker, int color) {
		Field[] pickerFields = NumberPicker.class.getDeclaredFields();
		for (Field pf : pickerFields) {
			if (pf.getName().equals("mSelectionDivider")) {
				pf.setAccessible(true);
				try {
					ColorDrawable colorDrawable = new ColorDrawable(color);
					pf.set(picker, colorDrawable);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	/**
	 * VG hides meat, fish and poultry; NVG shows all five items.
	 */
	public enum VGSelectorType{
		VG,NVG
	}

	/**
	 * Gets five "1"/"0" flags in the order milk, egg, meat, fish, poultry, together with the type
	 * the dialog was opened with.
	 */
	public interface OnVGDialogSelection{
		public void onSelect(String[] params,DialogHelper.VGSelectorType type);
	}

	/**
	 * CM and YR use the single picker; FT, KG and LB use two pickers.
	 */
	public enum HWSelectorType{
		CM,FT,KG,LB,YR
	}

	/**
	 * params has one entry for CM and YR and two for FT, KG and LB; type is the unit shown when OK
	 * is pressed.
	 */
	public interface OnHWDialogSelection{
		public void onSelect(String[] params, DialogHelper.HWSelectorType type);
	}
}
