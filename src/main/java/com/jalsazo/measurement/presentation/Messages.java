/*
 * Gives the presentation layer its user-visible texts through Eclipse NLS. Each public static
 * String field below is a message key. The static initializer fills every field from the
 * properties bundle named by BUNDLE_NAME, matching keys to field names. Code elsewhere reads the
 * values as plain static fields, for example Messages.BarComponent_TabHeader as a tab title, so
 * loading the class is all the setup needed. Renaming a field without renaming its key in the
 * properties file, or the reverse, breaks that match.
 */
package com.jalsazo.measurement.presentation;

import org.eclipse.osgi.util.NLS;

/**
 * Suppresses Javadoc warnings for the many undocumented public fields below, which exist only to
 * be filled by NLS.
 */
@SuppressWarnings("javadoc")
public class Messages extends NLS {
	/**
	 * Base name of the properties bundle; NLS picks locale-specific variants by the usual resource
	 * bundle suffix convention.
	 */
	private static final String BUNDLE_NAME = "com.jalsazo.measurement.presentation.messages"; //$NON-NLS-1$
	/**
	 * Message fields must stay public, static and non-final, because NLS assigns them by
	 * reflection during class initialization and could not assign a final field. Each field name
	 * is also its bundle key, so names follow the Component_Key pattern used in the properties
	 * file.
	 */
	public static String BarAxisSetupComponent_AssignNewAxis;
	public static String BarAxisSetupComponent_Live;
	public static String BarAxisSetupComponent_SourceMeasurement;
	public static String BarAxisSetupComponent_YAxis;
	public static String BarComponent_TabHeader;
	public static String BiglabelSettingDialog_Text_Apply;
	public static String BiglabelSettingDialog_Text_Background_Color;
	public static String BiglabelSettingDialog_Text_Change;
	public static String BiglabelSettingDialog_Text_Font;
	public static String BiglabelSettingDialog_Text_FontColor;
	public static String BiglabelSettingDialog_Text_Setup;
	public static String BiglabelSettingDialog_Title_Dialog;
	public static String GaugeSettingDialog_Button_Apply;
	public static String GaugeSettingDialog_Dialog_Title;
	public static String GaugeSettingDialog_Error_Message_Box;
	public static String GaugeSettingDialog_Label_Auto;
	public static String GaugeSettingDialog_Message_Invalid_Input;
	public static String GaugeSettingDialog_Message_Invalid_Optimal_Input;
	public static String GaugeSettingDialog_Message_Invalid_OptimalRange_Input;
	public static String GaugeSettingDialog_Text_Max;
	public static String GaugeSettingDialog_Text_Min;
	public static String GaugeSettingDialog_Text_OptimalValue_Range_Alert;
	public static String GaugeSettingDialog_Text_Optimum;
	public static String GaugeSettingDialog_Text_Range;
	public static String GaugeSettingDialog_Text_Range_Alert;
	public static String GaugeSettingDialog_Text_Range_Check_Alert;
	public static String GaugeSettingDialog_Text_Setup;
	public static String RangeSetupDialog_Absolute_Range_Button_Text;
	public static String RangeSetupDialog_Dialog_Message;
	public static String RangeSetupDialog_Dialog_Title_Text;
	public static String RangeSetupDialog_DialogHeaderText;
	public static String RangeSetupDialog_Disable_Range_Button_Text;
	public static String RangeSetupDialog_Error_Range_Text;
	public static String RangeSetupDialog_Fixed_Max_Text;
	public static String RangeSetupDialog_Fixed_Min_Text;
	public static String RangeSetupDialog_FixedOptimum_Text;
	public static String RangeSetupDialog_hihiText;
	public static String RangeSetupDialog_HiText;
	public static String RangeSetupDialog_LoloText;
	public static String RangeSetupDialog_LowText;
	public static String RangeSetupDialog_Minimum_Maximum_Group_Text;
	public static String RangeSetupDialog_Range_Group_Text;
	public static String RangeSetupDialog_Relative_Range_Button_Text;
	public static String RangeSetupDialog_Warn_Range_Text;
	public static String RangeSetupValidator_ErrorWarn_CompareError;
	public static String RangeSetupValidator_FixedMax_hihi_Value;
	public static String RangeSetupValidator_FixedMaxValueError;
	public static String RangeSetupValidator_FixedMin_MinLolow_Value;
	public static String RangeSetupValidator_FixedMinValueError;
	public static String RangeSetupValidator_Hi_Low_Hihi_Value;
	public static String RangeSetupValidator_Hihi_FixedMax_Value;
	public static String RangeSetupValidator_Hihi_lower_hi_Value;
	public static String RangeSetupValidator_HihiVauleErrorRange;
	public static String RangeSetupValidator_HiVauleErrorRange;
	public static String RangeSetupValidator_lolow_FixedMin_Value;
	public static String RangeSetupValidator_Lolow_Low_Value;
	public static String RangeSetupValidator_LoLowVauleErrorRange;
	public static String RangeSetupValidator_Low_Lolow_Value;
	public static String RangeSetupValidator_LowVauleErrorRange;
	public static String RangeSetupValidator_OptimumRange;
	public static String RangeSetupValidator_PercentageError;
	public static String RangeSetupValidator_WarnError_CompareError;
	/**
	 * Labels the settings entry that BarComponent adds to the graph's popup menu.
	 */
	public static String SettingMenuTitle;
	public static String ThermometerSettingDialog_Alert_Error_Dialog;
	public static String ThermometerSettingDialog_Alert_Text_Range;
	public static String ThermometerSettingDialog_Label_Auto;
	public static String ThermometerSettingDialog_Message_Invalid_input;
	public static String ThermometerSettingDialog_Shell_Title;
	public static String ThermometerSettingDialog_Text_Apply;
	public static String ThermometerSettingDialog_Text_Color;
	public static String ThermometerSettingDialog_Text_Max;
	public static String ThermometerSettingDialog_Text_Min;
	public static String ThermometerSettingDialog_Text_Setup;
	/**
	 * These Validator_ keys carry no dialog prefix, so the bundle must hold them under exactly
	 * these shorter names.
	 */
	public static String Validator_Message_Invalid_input;
	public static String Validator_Text_Range;
	public static String ChangeRangeDialog_TraceSetting;
	public static String ChangeRangeDialog_AxisRange;
	public static String ChangeRangeDialog_Shell_AdjustRange;
	public static String ChangeRangeComposite_Label_MaxRange;
	public static String ChangeRangeComposite_Label_MinRange;
	public static String ChangeRangeComposite_Label_AutoScaling;
	public static String Dialog_Button_Apply;
	public static String Dialog_Button_Okay;
	public static String Dialog_Button_Cancel;
	
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The private constructor keeps the class from being instantiated, since all of its state is
	 * the static message fields.
	 */
	private Messages() {
	}
}
