/*
 * Lays out a horizontal row of radio buttons as one segmented control. Each segment is a label
 * mapped to a value in an insertion-ordered map. Both constructors and every setter fill or change
 * fields and then call update(), which discards all child buttons and rebuilds them from the map
 * with state-list backgrounds and text colors. The checked-change listener that update() installs
 * turns the checked button's label back into its value through the same map and reports it with
 * the identifier. getChecked() and setByValue() use the same label lookup, so two segments cannot
 * share one label.
 */
package com.ixdeza.egmobile.adapter.SegmentedControl;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixdeza.egmobile.activity.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class AndroidSegmentedControlView extends RadioGroup{

	/**
	 * Buttons built by the last update(), in map order; replaced wholesale on each rebuild and
	 * read by setByValue().
	 */
	private ArrayList<RadioButton> options;
	/**
	 * Label to value; iteration order is the order segments appear. A repeated label overwrites
	 * the earlier value but keeps the first position, so it yields a single segment.
	 */
	private LinkedHashMap<String,String> itemMap;
	private OnSelectionChangedListener mListener;
	private Context mCtx;
	private int selectedColor = Color.parseColor("#0099CC");
	/**
	 * 0 is a fully transparent ARGB int, so unselected segments show no fill unless a color is
	 * given.
	 */
	private int unselectedColor = 0;
	private int unselectedTextColor = Color.parseColor("#0099CC");   
	/**
	 * Child index checked after each rebuild; -1 leaves nothing checked.
	 */
	private int defaultSelection = -1;
	private boolean stretch = false;
	/**
	 * Two entries, unchecked first and checked second; rebuilt whenever a text color changes and
	 * applied to every button in update().
	 */
	private ColorStateList textColorStateList;
	private int selectedTextColor = Color.WHITE;
	private boolean equalWidth = false;
	private String identifier = "";

	private int mSdk;

	public AndroidSegmentedControlView(Context context) {
		super(context, null);
		init(context);
		// This constructor reads no attributes, so the list is built from the field defaults
		// before the first rebuild.
		textColorStateList = new ColorStateList(
				new int[][] { new int[] { -android.R.attr.state_checked }, new int[] { android.R.attr.state_checked } },
				new int[] { unselectedTextColor, selectedTextColor });
		update();
	}

	public AndroidSegmentedControlView(Context context, AttributeSet attrs) throws Exception{
		super(context, attrs);
		init(context);

		// Load attributes
		final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.MultipleSelectionButton, 0, 0);
		try {

			selectedColor = a.getColor(R.styleable.MultipleSelectionButton_selectedColor, selectedColor);
			selectedTextColor = a.getColor(R.styleable.MultipleSelectionButton_selectedTextColor, selectedTextColor);
			unselectedColor = a.getColor(R.styleable.MultipleSelectionButton_unselectedColor, unselectedColor);
			// A missing unselected text color falls back to selectedColor as just read from the
			// attributes, not to its own field default.
			unselectedTextColor = a.getColor(R.styleable.MultipleSelectionButton_unselectedTextColor, selectedColor);

			int[][] states = new int[][] {
					new int[] { -android.R.attr.state_checked }, 
					new int[] { android.R.attr.state_checked }
			};

			int[] colors = new int[] {
					unselectedTextColor, 
					selectedTextColor
			};

			textColorStateList = new ColorStateList(states, colors);                  
			defaultSelection = a.getInt(R.styleable.MultipleSelectionButton_default_selection, defaultSelection);
			equalWidth = a.getBoolean(R.styleable.MultipleSelectionButton_equalWidth, equalWidth);
			stretch = a.getBoolean(R.styleable.MultipleSelectionButton_stretch, stretch);
			// getString returns null when the attribute is absent, replacing the empty default.
			identifier = a.getString(R.styleable.MultipleSelectionButton_identifier);

			CharSequence[] 	mItems = a.getTextArray(R.styleable.MultipleSelectionButton_items),
					mValues = a.getTextArray(R.styleable.MultipleSelectionButton_values);

			if (isInEditMode()){
				// For rendering in the designer instead of blank space
				mItems = new CharSequence[]{"YES", "NO", "MAYBE", "DON'T KNOW"};
			}

			// Lengths are compared only when both arrays exist; with labels alone, each label is
			// also its own value.
			if (mItems != null && mValues != null && mItems.length != mValues.length){
				throw new Exception("Item labels and value arrays must be the same size");
			}

			// Initialize the array with the items
			if (mItems != null){
				if (mValues != null){
					for (int x = 0; x < mItems.length; x++ )
						itemMap.put(mItems[x].toString(), mValues[x].toString());
				} else {
					for (CharSequence mItem : mItems)
						itemMap.put(mItem.toString(), mItem.toString());
				}
			}

		} 
		finally {
			// Recycling in finally returns the TypedArray even when the size check throws.
			a.recycle();
		}
		update();
	}

	/**
	 * Shared setup for both constructors; the map must exist before attributes fill it and before
	 * update() iterates it.
	 */
	private void init(Context context){
		mCtx = context;
		mSdk = Build.VERSION.SDK_INT;
		itemMap = new LinkedHashMap<>();
		// Raw pixels, not dp.
		setPadding(10, 10, 10, 10);
	}

	private void update(){
		// Each rebuild starts with no children, so buttons, backgrounds and the default check are
		// all recreated from the current fields.
		removeAllViews();

		// Stroke width of 2dp in pixels, e.g. 4 px at density 2.0; it also sets the overlap
		// margin, minimum width and equal-width padding.
		int dipSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());

		setOrientation(RadioGroup.HORIZONTAL);

		options = new ArrayList<>();
		int x = 0;
		float maxWidth = 0f;
		// Create the buttons
		for (Map.Entry<String, String> vals : itemMap.entrySet()){
			RadioButton button = new RadioButton(mCtx);
			button.setTextColor(textColorStateList);
			LayoutParams params = new LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.MATCH_PARENT);

			if (stretch) {
				params.weight = 1.0f;
			} 

			if (x > 0){
				// Shifting each later segment left by one stroke lays its left border over the
				// previous segment's right border, so inner dividers stay one stroke wide.
				params.setMargins(-dipSize, 0, 0, 0);
			}

			button.setLayoutParams(params);
			// An empty state list gives the radio indicator nothing to draw, leaving only text and
			// background.
			button.setButtonDrawable(new StateListDrawable());

			// Position picks the shape: index 0 takes the left drawables, index size-1 the right
			// ones, and all others the middle ones. With a single item only the left shape is
			// used, because index 0 is tested first.
			if (x == 0){
				// First button

				GradientDrawable gdNormal = (GradientDrawable)mCtx.getResources().getDrawable(R.drawable.left_option).mutate(); 
				// mutate() gives this button its own drawable state, so changing stroke and color
				// here does not alter other users of the same resource.
				gdNormal.setStroke(dipSize, selectedColor);                    
				gdNormal.setColor(unselectedColor);

				GradientDrawable gdActive = (GradientDrawable)mCtx.getResources().getDrawable(R.drawable.left_option_selected).mutate(); 
				gdActive.setColor(selectedColor);
				gdActive.setStroke(dipSize, selectedColor);

				StateListDrawable states = new StateListDrawable();
				states.addState(new int[]{-android.R.attr.state_checked}, gdNormal);
				states.addState(new int[]{android.R.attr.state_checked}, gdActive);

				// setBackground exists only from API 16, so older devices take the older call.
				if (mSdk<16){
					button.setBackgroundDrawable(states);
				} else {
					button.setBackground(states);
				}

			} else if (x == itemMap.size()-1){
				// Last button

				GradientDrawable gdNormal = (GradientDrawable)mCtx.getResources().getDrawable(R.drawable.right_option).mutate(); 
				gdNormal.setStroke(dipSize, selectedColor);                    
				gdNormal.setColor(unselectedColor);

				GradientDrawable gdActive = (GradientDrawable)mCtx.getResources().getDrawable(R.drawable.right_option_selected).mutate(); 
				gdActive.setColor(selectedColor);
				gdActive.setStroke(dipSize, selectedColor);

				StateListDrawable states = new StateListDrawable();
				states.addState(new int[]{-android.R.attr.state_checked}, gdNormal);
				states.addState(new int[]{android.R.attr.state_checked}, gdActive);

				if (mSdk < 16){
					button.setBackgroundDrawable(states);
				} else {
					button.setBackground(states);
				}

			} else {
				// Middle button

				GradientDrawable gdNormal = (GradientDrawable)mCtx.getResources().getDrawable(R.drawable.middle_option).mutate(); 
				gdNormal.setStroke(dipSize, selectedColor);
				gdNormal.setDither(true);
				gdNormal.setColor(unselectedColor);

				GradientDrawable gdActive = (GradientDrawable)mCtx.getResources().getDrawable(R.drawable.middle_option_selected).mutate(); 
				gdActive.setColor(selectedColor);
				gdActive.setStroke(dipSize, selectedColor);

				StateListDrawable states = new StateListDrawable();
				states.addState(new int[]{-android.R.attr.state_checked}, gdNormal);
				states.addState(new int[]{android.R.attr.state_checked}, gdActive); 

				if (mSdk < 16) {
					button.setBackgroundDrawable(states);
				} else {
					button.setBackground(states);
				}
			}

			button.setLayoutParams(params);       
			// Minimum width is ten strokes, e.g. 40 px at density 2.0.
			button.setMinWidth(dipSize*10);
			button.setGravity(Gravity.CENTER);
			button.setTypeface(null, Typeface.BOLD);
			button.setText(vals.getKey());
			// Widest label in pixels, measured with the bold typeface just set; used only when
			// equalWidth is on.
			maxWidth = Math.max(button.getPaint().measureText(vals.getKey()), maxWidth);
			options.add(button);
			x++;
		}

		for (RadioButton button : options){
			if (equalWidth){
				// Widest label plus 20 strokes of room, e.g. 100 px text at density 2.0 gives 100
				// + 80 = 180 px.
				button.setWidth((int) (maxWidth + (dipSize * 20)));
			}
			this.addView(button);
		}

		// Installed before check() below, so applying the default selection also notifies
		// mListener if one is set.
		setOnCheckedChangeListener(selectionChangedlistener);

		if (this.defaultSelection > -1){
			// defaultSelection indexes children in map order; check() needs the id that the group
			// holds for that child.
			this.check(((RadioButton)this.getChildAt(defaultSelection)).getId());
		}
	}

	//	 Event listener for selection changes
	private OnCheckedChangeListener selectionChangedlistener = new OnCheckedChangeListener() {

		// Field initializers run before the constructor bodies, so this listener exists before the
		// first update() installs it. The checked id is resolved to its button, and that button's
		// label is looked up in itemMap to report the value.
		public void onCheckedChanged(RadioGroup arg0, int id) {
			if (mListener!=null){
				mListener.newSelection(identifier, itemMap.get( ((RadioButton)arg0.findViewById(id)).getText().toString() ));
			}
		}
	};

	public String[] getCheckedWithIdentifier(){
		// Element 0 is the identifier and element 1 is the checked value, or null when nothing is
		// checked.
		String[] result = {identifier, getChecked()};
		return result;
	}

	public String getChecked(){
		// -1 is RadioGroup's value for no checked button.
		if (this.getCheckedRadioButtonId() == -1) {
			return null;
		}
		String result = itemMap.get(
				((RadioButton)this.findViewById(
						this.getCheckedRadioButtonId()))
				.getText().toString()
				);

		return result;
	}

	/**
	 * Set items and optional scores
	 * @throws Exception
	 */
	public void setItems(String[] items, String[] scores) throws Exception{
		// The map is cleared before the size check, so a mismatch throws with the map already
		// empty and the current buttons left unchanged.
		itemMap.clear();

		if (items != null && scores != null && items.length != scores.length){
			throw new Exception("Item labels and value arrays must be the same size");
		}

		// Initialize the array with the items
		if (items != null){
			if (scores != null){
				for (int x = 0; x < items.length; x++ ){
					itemMap.put(items[x].toString(), scores[x].toString());
				}
			} 
			else {
				for (String item : items)
					itemMap.put(item, item);
			}
		}

		update();
	}

	public void setItems(String[] items, String[] scores, int defaultSelection) throws Exception{
		// The index is checked against the new items and stored before setItems() rebuilds, so
		// that rebuild applies it.
		if (defaultSelection > (items.length-1)){
			throw new Exception("Default selection cannot be greater than the number of items");
		}
		this.defaultSelection = defaultSelection;
		setItems(items, scores);
	}

	/**
	 * Set the default selection (zero indexed)
	 * @param defaultSelection index of the default selection
	 * @throws Exception if the default selection index is greater 
	 * than the number of items
	 */
	public void setDefaultSelection(int defaultSelection) throws Exception{
		// Compared with the current map, so items must be set first; e.g. three items allow
		// indexes 0 to 2.
		if (defaultSelection > (itemMap.size()-1)) {
			throw new Exception("Default selection cannot be greater than the number of items");
		}
		this.defaultSelection = defaultSelection;
		update();
	}

	/**
	 * Set the color parameters
	 */
	public void setColors(int selectedColor, int selectedTextColor){
		this.selectedColor = selectedColor;
		this.selectedTextColor = selectedTextColor;

		// With only two colors the scheme is inverted: unselected segments are filled with the
		// selected text color, and their text uses the selected fill color.
		unselectedColor = selectedTextColor;
		unselectedTextColor = selectedColor;

		int[][] states = new int[][] {
				new int[] { -android.R.attr.state_checked }, 
				new int[] { android.R.attr.state_checked }
		};

		int[] colors = new int[] {
				unselectedTextColor, 
				this.selectedTextColor
		};

		textColorStateList = new ColorStateList(states, colors);

		update();
	}

	public void setColors(int selectedColor, int selectedTextColor, int unselectedColor, int unselectedTextColor){
		this.selectedColor = selectedColor;
		this.selectedTextColor = selectedTextColor;

		this.unselectedColor = unselectedColor;
		this.unselectedTextColor = unselectedTextColor;

		int[][] states = new int[][] {
				new int[] { -android.R.attr.state_checked }, 
				new int[] { android.R.attr.state_checked }
		};

		int[] colors = new int[] {
				this.unselectedTextColor, 
				this.selectedTextColor
		};

		textColorStateList = new ColorStateList(states, colors);

		update();
	}

	/**
	 * Select a value by its score/value. Only works for string scores
	 * @param value
	 */
	public void setByValue(String value){

		String selectedKey = "";

		// Don't bother if the value can't be found
		if (itemMap.containsValue(value)){

			// Reverse lookup
			for (String key : itemMap.keySet()){
				// containsValue above matches exactly, but this scan ignores case and keeps the
				// last matching label, so when several labels share a value the later one is
				// chosen.
				if (itemMap.get(key).equalsIgnoreCase(value)){
					selectedKey = key;
				}
			}
		}            

		for(RadioButton item : options){
			// Buttons are matched by label, again ignoring case; check() then fires the group
			// listener.
			if (item.getText().toString().equalsIgnoreCase(selectedKey)){
				check(item.getId());
			}
		}
	}

	public interface OnSelectionChangedListener{
		/**
		 * Receives the control's identifier and the value mapped to the newly checked label.
		 */
		public void newSelection(String identifier, String value);
	}

	public void setOnSelectionChangedListener(OnSelectionChangedListener listener){
		mListener = listener;
	}

	public void setIdentifier(String s){
		identifier = s;
	}

	public void setEqualWidth(boolean e){
		equalWidth = e;
		// Width is applied only in update(), so changing it rebuilds the buttons.
		update();
	}

	public void setStretch(boolean s){
		stretch = s;
		// A weight of 1 on each button, applied at rebuild, shares the group's width among the
		// segments.
		update();
	}

}
