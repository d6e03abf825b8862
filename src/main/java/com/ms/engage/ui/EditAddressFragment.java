/*
 * Shows a profile's postal addresses as a stack of editable cards, either inside the
 * profile-editing screen or inside the getting-started flow, and turns the edited cards back into
 * JSON object strings. onStart loads the address field lists from the host activity's profile
 * data. They come either from a keyed parent field's sub-field lists or from the section's plain
 * address list. It then builds one card per non-empty address, on the first start after the view
 * is created. addAddressView appends blank cards shaped like the first address. getData walks the
 * container's cards in order, validates them, writes the accepted cards back into the parent field
 * and returns their JSON, or null on the first failed check; restoreData undoes that write from a
 * backup taken in onStart.
 */
package com.ms.engage.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;

import com.google.android.material.textfield.TextInputLayout;
import com.ms.engage.Cache.KeyValue;
import com.ms.engage.Cache.NewAddress;
import com.ms.engage.Cache.ProfileData;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.model.CommonHelper;
import com.ms.engage.utils.Constants;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.MAThemeUtil;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MAToast;

import java.util.ArrayList;

/**
 * Implements View.OnClickListener so the header bar's add action can call back into it; isDirty
 * and textWatcher are inherited from BaseEditProfileFragment, not declared here.
 */
public class EditAddressFragment extends BaseEditProfileFragment implements View.OnClickListener {
	public View rootView;
	public EditProfileScreen profileScreen;

	public LinearLayout addressContainer;
	public SwitchCompat privateSwitch;
	public View infoIcon;
	public View infoLayout;

	/**
	 * Addresses loaded in onStart, each wrapping one field list. The list is rebuilt on every
	 * start, while cards are built only on the first start after the view is created.
	 */
	public ArrayList<NewAddress> addresses = new ArrayList<>();
	/**
	 * The first loaded address. createEmptyAddress uses it as the template for blank cards, and
	 * getData reads every card into this same object, so its key list decides which fields are
	 * read from each card.
	 */
	public NewAddress addressData;
	/**
	 * charLimit stays -1 unless the parent field gives a non-zero limit; it is handed to the
	 * length filter of every free-text field.
	 */
	public int addressCount, charLimit=-1;
	/**
	 * isPrivate is written into the private flag of every field that getData emits;
	 * skipEditPosition, set by the remove-address button, makes getData leave out the card at
	 * editPosition.
	 */
	public boolean firstLoad=false, isFromSection = false, gettingStartedFlow = false, isPrivate, hasSubKey, isDirect = false, isServerVersion18_1 = false, skipEditPosition = false;
	/**
	 * -1 shows every loaded card; any other value shows only the card built at that loop index and
	 * hides the rest.
	 */
	public int editPosition = -1;
	public boolean isNewFlow = false;
	public static String TAG = "EditAddressFragment";
	/**
	 * Copies of the field lists of the cards that getData accepted; cleared at the start of each
	 * call and then stored into the parent field.
	 */
	public ArrayList<NewAddress> updatedData = new ArrayList<>();
	public GettingStartedActivity gettingStartedActivity;
	/**
	 * The field in profileData.other whose sub-field lists hold the addresses; it stays null when
	 * no key matched, and then the info row is hidden.
	 */
	public KeyValue subFieldParent;
	public String stateCountryKey = "";
	public int stateIndex = -1;
	public int currentIndex = -1;

	/**
	 * Casts the host activity once and caches it. The cast fails when the host is a different
	 * activity, so every caller in onStart tests gettingStartedFlow first and never reaches it in
	 * the getting-started flow.
	 */
	public final EditProfileScreen getProfileScreen() {
		if(profileScreen == null) {
			profileScreen = (EditProfileScreen) getActivity();
		}
		return profileScreen;
	}

	@Override
	public void restoreData() {
		subFieldParent.subFieldsList.clear();
		subFieldParent.subFieldsList.addAll(subFieldParent.backupFieldList);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView= inflater.inflate(R.layout.edit_profile_fragment, container, false);
		addressContainer = rootView.findViewById(R.id.parent);
		// The layout's own add button is hidden; new cards come through the header's add action,
		// which onClick handles.
		rootView.findViewById(R.id.add).setVisibility(View.GONE);
		privateSwitch = rootView.findViewById(R.id.isPrivate);
		infoIcon = rootView.findViewById(R.id.infoIcon);
		infoLayout = rootView.findViewById(R.id.info_layout);
		// Set here and cleared once onStart has built the cards. Cards are therefore built once
		// per created view, even though onStart runs again each time the fragment restarts.
		// Without it, each restart would append a second set of cards.
		firstLoad = true;
		isServerVersion18_1 = Utility.isServerVersion18_1(requireActivity());
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Arguments must be set; with no bundle, the first read below fails.
		Bundle bundle = getArguments();
		gettingStartedFlow = bundle.getBoolean("gettingStartedFlow", false);
		isDirect = bundle.getBoolean("isDirect", false);
		if(gettingStartedFlow)
			gettingStartedActivity = (GettingStartedActivity) requireActivity();

		// With a subkey, the addresses are the sub-field lists of one parent field; without one,
		// they come from the section's plain address list.
		if(bundle.containsKey("subkey")){
			addresses.clear();
			String key = bundle.getString("subkey");
			if(bundle.containsKey("isFromSection"))
			{
				isFromSection = bundle.getBoolean("isFromSection");
			}
			// hasSubKey later picks the OK header action over the Save action.
			hasSubKey = key != null && !key.isEmpty();

			if(gettingStartedFlow) {
				// Makes the profile section whose key equals the subkey exactly the
				// getting-started activity's current section; the first match wins, and with no
				// match the previous section stays.
				for (ProfileData profileData : Engage.myUser.fullProfile) {
					if (profileData.key.equals(getArguments().getString("subkey"))) {
						gettingStartedActivity.profileData = profileData;
						break;
					}
				}
			}

			// pos picks the one card to show for editing. isNewFlow hides all loaded cards and
			// appends one blank card instead.
			editPosition = bundle.getInt("pos", -1);
			isNewFlow = bundle.getBoolean("isNewFlow", false);

			// The first field whose key equals the subkey, ignoring case, becomes the parent. Each
			// of its sub-field lists becomes a NewAddress that shares that list, so values written
			// into a card's KeyValue objects change the parent's data directly.
			for (KeyValue keyValue : gettingStartedFlow ? gettingStartedActivity.profileData.other : getProfileScreen().profileData.other) {
				if (keyValue.key.equalsIgnoreCase(key)) {
					subFieldParent = keyValue;
					for (ArrayList<KeyValue> addressList : keyValue.subFieldsList) {
						NewAddress address = new NewAddress();
						address.addresslist = addressList;
						addresses.add(address);
					}
					break;
				}
			}

			// When subfieldPos is set, it selects the parent directly and its addresses replace
			// any found by key.
			if(!gettingStartedFlow && getProfileScreen().subfieldPos != -1) {
				subFieldParent = getProfileScreen().profileData.other.get(getProfileScreen().subfieldPos);
				addresses.clear();
				for (ArrayList<KeyValue> addressList : subFieldParent.subFieldsList) {
					NewAddress address = new NewAddress();
					address.addresslist = addressList;
					addresses.add(address);
				}
			}

			if(subFieldParent != null) {
				// A shallow copy of the outer list, taken before any card is built, for
				// restoreData to restore.
				subFieldParent.backupFieldList.clear();
				subFieldParent.backupFieldList.addAll(subFieldParent.subFieldsList);
				infoLayout.setVisibility(View.VISIBLE);
				// A zero limit from the parent leaves charLimit at -1.
				if(subFieldParent.charLimit != 0)
					charLimit = subFieldParent.charLimit;

				// The visibility switch appears only in the getting-started flow. setChecked runs
				// before the listener is attached, so the initial state does not pass through the
				// listener. isPrivate is then set from the parent just below and later changes
				// only when the user toggles.
				if(subFieldParent.visibilityEnabled && gettingStartedFlow) {
					privateSwitch.setVisibility(View.VISIBLE);
					privateSwitch.setChecked(subFieldParent.isPrivate);
					privateSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
						isPrivate = isChecked;
					});
				}
				else
					privateSwitch.setVisibility(View.GONE);

				isPrivate = subFieldParent.isPrivate;
				// The info icon shows only when the parent has non-empty info text, and tapping it
				// shows that text as a toast.
				if(subFieldParent.infoText != null && !subFieldParent.infoText.isEmpty()){
					infoIcon.setVisibility(View.VISIBLE);
					infoIcon.setOnClickListener(v -> MAToast.makeText(getContext(), subFieldParent.infoText, 0));
				}
				else {
					infoIcon.setVisibility(View.GONE);
				}
			} else
				infoLayout.setVisibility(View.GONE);
		}
		else
			addresses = new ArrayList<>(gettingStartedFlow ? gettingStartedActivity.profileData.newAddresses :getProfileScreen().profileData.newAddresses);

		// With at least one address, the first one becomes the template; with none, addressData
		// keeps its earlier value, which may be null.
		if(addresses.size() > 0 && addresses.get(0)!= null)
			addressData = addresses.get(0);

		if(addresses.size() > 0 && addresses.get(0)!= null)
			addressData = addresses.get(0);

		// Clears the header actions before adding its own, so repeated starts do not stack
		// buttons. The add action appears only when isServerVersion18_1 is false.
		if(!gettingStartedFlow && getProfileScreen() != null) {
			profileScreen.headerBar.removeAllActionViews();
			if (!isServerVersion18_1)
				profileScreen.headerBar.setTextAwesomeButtonAction(R.drawable.action_add, R.string.far_fa_plus_circle, this);
			// Opened for a subkey outside a section, the header shows OK; otherwise it shows Save
			// as the last action. Both send the click to the profile screen.
			if (hasSubKey && !isFromSection) {
				getProfileScreen().headerBar.setTextButtonAction(R.string.save_txt, getString(R.string.ok), getProfileScreen());
			} else {
				getProfileScreen().headerBar.setLastActionTextBtn(R.string.save_txt, getString(R.string.save_txt), getProfileScreen());
			}
		}
		if(gettingStartedFlow) {
			gettingStartedActivity.toolBar.removeAllActionViews();
			gettingStartedActivity.toolBar.setTextAwesomeButtonAction(R.drawable.action_add, R.string.far_fa_plus_circle, this);
			// The getting-started toolbar always gets the add action, but OK only for a subkey
			// opened neither directly nor from a section.
			if(!isDirect && hasSubKey && !isFromSection) {
				gettingStartedActivity.toolBar.setTextButtonAction(R.string.save_txt, getString(R.string.ok), gettingStartedActivity);
			}
		}
		// Builds one card per address in list order; addressCount here is the loaded count, while
		// getData later resets it to the card count.
		if(firstLoad) {
			addressCount = addresses.size();
			for (int i = 0; i < addressCount; i++) {
				currentIndex = i;
				NewAddress address = addresses.get(i);
				// An address is empty only when every value is empty, e.g. a placeholder whose
				// fields are all "". Empty addresses get no card, so the card index can differ
				// from the address index after such an address.
				boolean isEmptyAddress = true;
				for (KeyValue keyValue : address.addresslist) {
					if (!TextUtils.isEmpty(keyValue.value)) {
						isEmptyAddress = false;
					}
				}

				if (!isEmptyAddress) {
					// Inflated without a parent, because it is added to addressContainer only
					// after all its fields are bound.
					CardView addressEditView = (CardView) LayoutInflater.from(getContext()).inflate(R.layout.address_edit_item, null, false);
					// Cleared per card, so a state field only sees a country from its own card.
					stateCountryKey = "";
					stateIndex = -1;
					for (int addressCounter = 0; addressCounter < address.addresslist.size(); addressCounter++) {
						KeyValue keyVal = address.addresslist.get(addressCounter);
						if (keyVal.key.equalsIgnoreCase("address_type")) {

							TextInputLayout tileInputLayout = addressEditView.findViewById(R.id.addr_type);
							final TextView tvTiTle = addressEditView.findViewById(R.id.addressTypeLabel);
							tvTiTle.setVisibility(View.VISIBLE);
							MAThemeUtil.INSTANCE.setThemeColorToTextInputLayoutEdit(requireContext(), tileInputLayout);
							// The label is shown as HTML, and a mandatory field gets a red
							// asterisk after its label.
							tvTiTle.setHint(KUtility.INSTANCE.fromHtml(getString(R.string.select_str) + " " + keyVal.label + (keyVal.mandatory ? " <span style=\"color:red;\">*</span>" : "")));
							if (!TextUtils.isEmpty(keyVal.value)) {
								tileInputLayout.getEditText().setText(keyVal.value);
							} else {
								// An empty type is filled with "Home" and written into the model,
								// so the fragment is marked dirty even though the user typed
								// nothing.
								isDirty = true;
								keyVal.value = "Home";
								tileInputLayout.getEditText().setText(keyVal.value);
							}

							tileInputLayout.getEditText().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow, 0);
							tileInputLayout.getEditText().addTextChangedListener(textWatcher);
							tileInputLayout.setEnabled(keyVal.editable);
							// Not focusable, so no keyboard appears; a tap opens a picker offering
							// Home, Office and Other, which writes into keyVal and the field.
							tileInputLayout.getEditText().setFocusable(false);
							tileInputLayout.getEditText().setOnClickListener(v -> {
								ArrayList<String> list = new ArrayList<>();
								list.add("Home");
								list.add("Office");
								list.add("Other");
								CommonHelper.showTypeSelectionDialog(getContext(), keyVal, list, tileInputLayout);
							});
							tileInputLayout.setVisibility(View.VISIBLE);

						} else if (keyVal.key.equalsIgnoreCase("address_line_1")) {
							TextInputLayout tileInputLayout = addressEditView.findViewById(R.id.addr_line1);
							final TextView tvTiTle = addressEditView.findViewById(R.id.addressLineOneLabel);
							tvTiTle.setVisibility(View.VISIBLE);
							MAThemeUtil.INSTANCE.setThemeColorToTextInputLayoutEdit(requireContext(), tileInputLayout);
							// The str_Enter string is used as a format with the label as its
							// argument, then the asterisk is appended for mandatory fields.
							String hintTextEnter = String.format(getString(R.string.str_Enter), keyVal.label) + (keyVal.mandatory ? " <span style=\"color:red;\">*</span>" : "");
							tvTiTle.setHint(KUtility.INSTANCE.fromHtml(hintTextEnter));
							if (!TextUtils.isEmpty(keyVal.value)) {
								tileInputLayout.getEditText().setText(keyVal.value);
							}
							tileInputLayout.getEditText().addTextChangedListener(textWatcher);
							// Each free-text field gets the same length filter from charLimit.
							Utility.setInputLengthFilter(tileInputLayout.getEditText(), charLimit);
							tileInputLayout.setVisibility(View.VISIBLE);

						} else if (keyVal.key.equalsIgnoreCase("address_line_2")) {
							TextInputLayout tileInputLayout = addressEditView.findViewById(R.id.addr_line2);
							final TextView tvTiTle = addressEditView.findViewById(R.id.addressLineTwoLabel);
							tvTiTle.setVisibility(View.VISIBLE);
							MAThemeUtil.INSTANCE.setThemeColorToTextInputLayoutEdit(requireContext(), tileInputLayout);
							String hintTextEnter = String.format(getString(R.string.str_Enter), keyVal.label) + (keyVal.mandatory ? " <span style=\"color:red;\">*</span>" : "");
							tvTiTle.setHint(KUtility.INSTANCE.fromHtml(hintTextEnter));
							if (!TextUtils.isEmpty(keyVal.value)) {
								tileInputLayout.getEditText().setText(keyVal.value);
							}
							tileInputLayout.getEditText().addTextChangedListener(textWatcher);
							Utility.setInputLengthFilter(tileInputLayout.getEditText(), charLimit);
							tileInputLayout.setVisibility(View.VISIBLE);

						} else if (keyVal.key.equalsIgnoreCase("city")) {

							TextInputLayout tileInputLayout = addressEditView.findViewById(R.id.addr_city);

							final TextView tvTiTle = addressEditView.findViewById(R.id.addressCityLabel);
							tvTiTle.setVisibility(View.VISIBLE);
							MAThemeUtil.INSTANCE.setThemeColorToTextInputLayoutEdit(requireContext(), tileInputLayout);
							String hintTextEnter = String.format(getString(R.string.str_Enter), keyVal.label) + (keyVal.mandatory ? " <span style=\"color:red;\">*</span>" : "");
							tvTiTle.setHint(KUtility.INSTANCE.fromHtml(hintTextEnter));
							if (!TextUtils.isEmpty(keyVal.value)) {
								tileInputLayout.getEditText().setText(keyVal.value);
							}
							tileInputLayout.getEditText().addTextChangedListener(textWatcher);
							Utility.setInputLengthFilter(tileInputLayout.getEditText(), charLimit);
							tileInputLayout.setVisibility(View.VISIBLE);

						} else if (keyVal.key.equalsIgnoreCase("state")) {
							// The state field records its tag on the label so bindStateField can
							// find this KeyValue again after a country change.
							stateIndex = addressCounter;
							TextInputLayout tileInputLayout = addressEditView.findViewById(R.id.addr_state);
							final TextView tvTiTle = addressEditView.findViewById(R.id.addressStateLabel);
							tvTiTle.setTag(keyVal);
							tvTiTle.setVisibility(View.VISIBLE);
							MAThemeUtil.INSTANCE.setThemeColorToTextInputLayoutEdit(requireContext(), tileInputLayout);
							tvTiTle.setHint(KUtility.INSTANCE.fromHtml(getString(R.string.select_str) + " " + keyVal.label + (keyVal.mandatory ? " <span style=\"color:red;\">*</span>" : "")));
							// When no country field has come before the state in this card, the
							// country code is read from the seventh field of the address, so every
							// address must hold at least seven fields.
							if (TextUtils.isEmpty(stateCountryKey))
								stateCountryKey = addresses.get(i).addresslist.get(6).value;
							if (!TextUtils.isEmpty(keyVal.value)) {
								// The model stores a state code but the field shows its name, and
								// the tag gets the code found again from that name. getData reads
								// the state value from this tag, not from the text.
								String stateName = Utility.getStateName(keyVal.value, stateCountryKey);
								tileInputLayout.getEditText().setText(stateName);
								tileInputLayout.setTag(getStateCode(stateCountryKey, stateName));
							}

							tileInputLayout.getEditText().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow, 0);
							tileInputLayout.getEditText().addTextChangedListener(textWatcher);
							tileInputLayout.setEnabled(keyVal.editable);
							tileInputLayout.getEditText().setFocusable(false);
							// Copied into a final local so each card's picker keeps its own
							// country, even though stateCountryKey changes for later cards.
							final String cardCountryKey = stateCountryKey;
							tileInputLayout.getEditText().setOnClickListener(v ->
									CommonHelper.showCountryStateDialog(requireContext(), keyVal, cardCountryKey, tileInputLayout));
							tileInputLayout.setVisibility(View.VISIBLE);
						} else if (keyVal.key.equalsIgnoreCase("zip")) {

							TextInputLayout tileInputLayout = addressEditView.findViewById(R.id.addr_zip);
							final TextView tvTiTle = addressEditView.findViewById(R.id.addressZipLabel);
							tvTiTle.setVisibility(View.VISIBLE);
							MAThemeUtil.INSTANCE.setThemeColorToTextInputLayoutEdit(requireContext(), tileInputLayout);
							String hintTextEnter = String.format(getString(R.string.str_Enter), keyVal.label) + (keyVal.mandatory ? " <span style=\"color:red;\">*</span>" : "");
							tvTiTle.setHint(KUtility.INSTANCE.fromHtml(hintTextEnter));
							if (!TextUtils.isEmpty(keyVal.value)) {
								tileInputLayout.getEditText().setText(keyVal.value);
							}
							tileInputLayout.getEditText().addTextChangedListener(textWatcher);
							Utility.setInputLengthFilter(tileInputLayout.getEditText(), charLimit);
							tileInputLayout.setVisibility(View.VISIBLE);

						} else if (keyVal.key.equalsIgnoreCase("country")) {
							TextInputLayout tileInputLayout = addressEditView.findViewById(R.id.addr_country);
							final TextView tvTiTle = addressEditView.findViewById(R.id.addressCountryLabel);
							tvTiTle.setVisibility(View.VISIBLE);
							MAThemeUtil.INSTANCE.setThemeColorToTextInputLayoutEdit(requireContext(), tileInputLayout);
							tvTiTle.setHint(KUtility.INSTANCE.fromHtml(getString(R.string.select_str) + " " + keyVal.label + (keyVal.mandatory ? " <span style=\"color:red;\">*</span>" : "")));
							if (!TextUtils.isEmpty(keyVal.value)) {
								tileInputLayout.getEditText().setText(Utility.getCountryName(keyVal.value));
							} else {
								// An empty country defaults to "US" in the model as well as on
								// screen; the field shows the country's name while the model holds
								// the code.
								keyVal.value = "US";
								tileInputLayout.getEditText().setText(Utility.getCountryName(keyVal.value));
							}

							tileInputLayout.getEditText().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow, 0);
							tileInputLayout.getEditText().addTextChangedListener(textWatcher);
							tileInputLayout.setEnabled(keyVal.editable);
							tileInputLayout.getEditText().setFocusable(false);
							// Updates the shared key so a state field later in the same card uses
							// this card's country.
							stateCountryKey = keyVal.value;
							tileInputLayout.getEditText().setOnClickListener(v ->
									CommonHelper.showCountryListViewSelectionDialog(this, addressEditView, tileInputLayout, keyVal));
							tileInputLayout.setVisibility(View.VISIBLE);

						} else if (keyVal.key.equalsIgnoreCase("primary_address")) {
							SwitchCompat switchBtn = addressEditView.findViewById(R.id.switchBtn);
							MAThemeUtil.INSTANCE.setSwitchColor(switchBtn);
							// Only the value "1" marks an address as primary; any other value, or
							// none, leaves the switch off.
							if (!TextUtils.isEmpty(keyVal.value) && keyVal.value.equals("1")) {
								switchBtn.setChecked(true);
							} else {
								switchBtn.setChecked(false);
							}
							// Turning one card's switch on turns all the others off. Their own
							// listeners then run with isChecked false and set their values to "",
							// so at most one address holds "1".
							switchBtn.setOnCheckedChangeListener((buttonView, isChecked) -> {
								if (isChecked) {
									uncheckOtherPrimarySwitches(buttonView);
									keyVal.value = ("1");
								} else {
									keyVal.value = ("");
								}
							});
						}
					}
					// Only the getting-started flow can drop a loaded card; removing it marks the
					// fragment dirty, and getData no longer sees it.
					if (gettingStartedFlow) {

						LinearLayout container = addressContainer;
						if (i != -1) {
							addressEditView.setTag(i);
						}

						addressEditView.findViewById(R.id.remove).setOnClickListener(v -> {
							isDirty = true;
							container.removeView(addressEditView);
						});
					}
					else {
						addressEditView.findViewById(R.id.remove).setVisibility(View.GONE);
					}
					// With editPosition -1, every card shows; with editPosition 2, only card 2
					// shows, with its remove-address row. In the new-address flow, every loaded
					// card is hidden. Hidden cards are still added, so getData still reads them.
					if((editPosition == -1 || editPosition == i) && !isNewFlow) {
						if(editPosition != -1) {
							addressEditView.findViewById(R.id.removeAddress).setVisibility(View.VISIBLE);
							// This button does not remove the view; it only flags the card at
							// editPosition for getData to skip.
							addressEditView.findViewById(R.id.removeBtn).setOnClickListener(v -> {
								skipEditPosition = true;
								isDirty = true;
							});
						}
					}
					else
						addressEditView.setVisibility(View.GONE);
					// Each card is appended in address order, so the screen order follows the
					// addresses list.
					addressContainer.addView(addressEditView);
				}
			}
			// The blank card is appended after all loaded cards, so it is the last child.
			if(isNewFlow)
				addAddressView();
			firstLoad = false;
		}
	}

	@Override
	public void onClick(View v) {
		// The header's action button carries its drawable id as a tag; only the add drawable adds
		// a card.
		if (v.getId() == R.id.image_action_btn) {
			if((Integer)(v.getTag()) == R.drawable.action_add){
				addAddressView();
			}
		}
	}

	/**
	 * Builds a blank card from the template's keys, binds each field as onStart does but with
	 * empty values and plain labels, then appends it and focuses the first address line.
	 */
	public final void addAddressView() {
		// When addressData is null the template has no fields, so the card shows none of its
		// inputs.
		final NewAddress newAddress = createEmptyAddress();
		final CardView addressEditView = (CardView) LayoutInflater.from(getContext()).inflate(R.layout.address_edit_item, null, false);

		for (int k = 0; k < newAddress.addresslist.size(); k++) {
			KeyValue keyVal = newAddress.addresslist.get(k);
			if(keyVal.key.equalsIgnoreCase("address_type")) {

				TextInputLayout tileInputLayout = addressEditView.findViewById(R.id.addr_type);
				final TextView mInputTitle = addressEditView.findViewById(R.id.addressTypeLabel);
				mInputTitle.setVisibility(View.VISIBLE);
				MAThemeUtil.INSTANCE.setThemeColorToTextInputLayoutEdit(requireContext(), tileInputLayout);
				mInputTitle.setHint(KUtility.INSTANCE.fromHtml(keyVal.label + (keyVal.mandatory ? " <span style=\"color:red;\">*</span>" : "")));

				// A new card's type always starts as "Home".
				keyVal.value = "Home";
				tileInputLayout.getEditText().setText(keyVal.value);
				tileInputLayout.setEnabled(keyVal.editable);
				tileInputLayout.getEditText().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow, 0);
				tileInputLayout.getEditText().setFocusable(false);
				tileInputLayout.getEditText().setOnClickListener(v1 -> {
					ArrayList<String> list = new ArrayList<>();
					list.add("Home");
					list.add("Office");
					list.add("Other");
					CommonHelper.showTypeSelectionDialog(getContext(), keyVal, list, tileInputLayout);
				});
				tileInputLayout.setVisibility(View.VISIBLE);

			} else if(keyVal.key.equalsIgnoreCase("address_line_1")) {

				TextInputLayout tileInputLayout = addressEditView.findViewById(R.id.addr_line1);
				final TextView mInputTitle = addressEditView.findViewById(R.id.addressLineOneLabel);
				mInputTitle.setVisibility(View.VISIBLE);
				MAThemeUtil.INSTANCE.setThemeColorToTextInputLayoutEdit(requireContext(), tileInputLayout);
				mInputTitle.setHint(KUtility.INSTANCE.fromHtml(keyVal.label + (keyVal.mandatory ? " <span style=\"color:red;\">*</span>" : "")));

				// Text values are cleared in the model so a new card starts empty, whatever the
				// template held.
				keyVal.value="";
				tileInputLayout.getEditText().addTextChangedListener(textWatcher);
				Utility.setInputLengthFilter(tileInputLayout.getEditText(), charLimit);
				tileInputLayout.setVisibility(View.VISIBLE);
				tileInputLayout.requestFocus();

			} else if(keyVal.key.equalsIgnoreCase("address_line_2")) {

				TextInputLayout tileInputLayout = addressEditView.findViewById(R.id.addr_line2);
				final TextView mInputTitle = addressEditView.findViewById(R.id.addressLineTwoLabel);
				mInputTitle.setVisibility(View.VISIBLE);
				MAThemeUtil.INSTANCE.setThemeColorToTextInputLayoutEdit(requireContext(), tileInputLayout);
				mInputTitle.setHint(KUtility.INSTANCE.fromHtml(keyVal.label + (keyVal.mandatory ? " <span style=\"color:red;\">*</span>" : "")));

				keyVal.value="";
				tileInputLayout.getEditText().addTextChangedListener(textWatcher);
				Utility.setInputLengthFilter(tileInputLayout.getEditText(), charLimit);
				tileInputLayout.setVisibility(View.VISIBLE);

			} else if(keyVal.key.equalsIgnoreCase("city")) {

				TextInputLayout tileInputLayout = addressEditView.findViewById(R.id.addr_city);
				final TextView mInputTitle = addressEditView.findViewById(R.id.addressCityLabel);
				mInputTitle.setVisibility(View.VISIBLE);
				MAThemeUtil.INSTANCE.setThemeColorToTextInputLayoutEdit(requireContext(), tileInputLayout);
				mInputTitle.setHint(KUtility.INSTANCE.fromHtml(keyVal.label + (keyVal.mandatory ? " <span style=\"color:red;\">*</span>" : "")));

				keyVal.value="";
				tileInputLayout.getEditText().addTextChangedListener(textWatcher);
				Utility.setInputLengthFilter(tileInputLayout.getEditText(), charLimit);
				tileInputLayout.setVisibility(View.VISIBLE);

			} else if(keyVal.key.equalsIgnoreCase("state")) {
				// stateIndex now points into the new card's field list. bindStateField reads the
				// field from the tag of the state label.
				stateIndex = k;
				TextInputLayout tileInputLayout = addressEditView.findViewById(R.id.addr_state);
				final TextView mInputTitle = addressEditView.findViewById(R.id.addressStateLabel);
				mInputTitle.setTag(keyVal);
				mInputTitle.setVisibility(View.VISIBLE);
				MAThemeUtil.INSTANCE.setThemeColorToTextInputLayoutEdit(requireContext(), tileInputLayout);
				mInputTitle.setHint(KUtility.INSTANCE.fromHtml(keyVal.label + (keyVal.mandatory ? " <span style=\"color:red;\">*</span>" : "")));

				if(!TextUtils.isEmpty(keyVal.value)) {
					tileInputLayout.getEditText().setText(keyVal.value);
				}

				tileInputLayout.getEditText().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow, 0);
				tileInputLayout.getEditText().addTextChangedListener(textWatcher);
				tileInputLayout.setEnabled(keyVal.editable);
				tileInputLayout.getEditText().setFocusable(false);
				// Reads stateCountryKey when tapped, not when built, so it uses whichever country
				// field last set that key.
				tileInputLayout.getEditText().setOnClickListener(v1 ->
						CommonHelper.showCountryStateDialog(requireContext(), keyVal, stateCountryKey, tileInputLayout));
				tileInputLayout.setVisibility(View.VISIBLE);
			} else if(keyVal.key.equalsIgnoreCase("zip")) {

				TextInputLayout tileInputLayout = addressEditView.findViewById(R.id.addr_zip);
				final TextView mInputTitle = addressEditView.findViewById(R.id.addressZipLabel);
				mInputTitle.setVisibility(View.VISIBLE);
				MAThemeUtil.INSTANCE.setThemeColorToTextInputLayoutEdit(requireContext(), tileInputLayout);
				mInputTitle.setHint(KUtility.INSTANCE.fromHtml(keyVal.label+ (keyVal.mandatory ? " <span style=\"color:red;\">*</span>" : "")));

				keyVal.value = "";
				tileInputLayout.getEditText().addTextChangedListener(textWatcher);
				Utility.setInputLengthFilter(tileInputLayout.getEditText(), charLimit);
				tileInputLayout.setVisibility(View.VISIBLE);

			} else if(keyVal.key.equalsIgnoreCase("country")) {

				TextInputLayout tileInputLayout = addressEditView.findViewById(R.id.addr_country);
				final TextView mInputTitle = addressEditView.findViewById(R.id.addressCountryLabel);
				mInputTitle.setVisibility(View.VISIBLE);
				MAThemeUtil.INSTANCE.setThemeColorToTextInputLayoutEdit(requireContext(), tileInputLayout);
				mInputTitle.setHint(KUtility.INSTANCE.fromHtml(keyVal.label+ (keyVal.mandatory ? " <span style=\"color:red;\">*</span>" : "")));

				if(!TextUtils.isEmpty(keyVal.value)) {
					tileInputLayout.getEditText().setText(Utility.getCountryName(keyVal.value));
				} else {
					keyVal.value = "US";
					tileInputLayout.getEditText().setText(Utility.getCountryName(keyVal.value));
				}
				tileInputLayout.getEditText().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow, 0);
				tileInputLayout.getEditText().addTextChangedListener(textWatcher);
				tileInputLayout.setEnabled(keyVal.editable);
				tileInputLayout.getEditText().setFocusable(false);
				// Sets the shared key for the state picker of this card and any card added
				// afterwards.
				stateCountryKey = keyVal.value;
				tileInputLayout.getEditText().setOnClickListener(v1 ->
						CommonHelper.showCountryListViewSelectionDialog(this, addressEditView, tileInputLayout, keyVal));
				tileInputLayout.setVisibility(View.VISIBLE);

			} else if(keyVal.key.equalsIgnoreCase("primary_address")) {
				SwitchCompat switchBtn = addressEditView.findViewById(R.id.switchBtn);
				MAThemeUtil.INSTANCE.setSwitchColor(switchBtn);
				switchBtn.setChecked(false);
				switchBtn.setOnCheckedChangeListener((buttonView, isChecked) -> {
					if (isChecked) {
						uncheckOtherPrimarySwitches(buttonView);
						keyVal.value = ("1");
					} else {
						keyVal.value = ("");
					}
				});
			}
		}
		// A new card gets a working remove button only when isServerVersion18_1 is false;
		// otherwise the button is hidden.
		if(!isServerVersion18_1) {
			LinearLayout container = addressContainer;
			addressEditView.findViewById(R.id.remove).setOnClickListener(v1 -> {
				isDirty = true;
				container.removeView(addressEditView);
			});
		}
		else {
			addressEditView.findViewById(R.id.remove).setVisibility(View.GONE);
		}
		// Added at the end, so it is always the last child that getData reads.
		addressContainer.addView(addressEditView, addressContainer.getChildCount());
		TextInputLayout textInputLayout = addressEditView.findViewById(R.id.addr_line1);
		// Posted so focus is requested after the new card is attached and laid out.
		textInputLayout.post(textInputLayout::requestFocus);
	}

	/**
	 * Turns off the primary switch on every card, hidden ones included; every child must contain a
	 * switch.
	 */
	public static void uncheckPrimarySwitches(EditAddressFragment fragment) {
		for (int index = 0; index < fragment.addressContainer.getChildCount(); index++) {
			View view = fragment.addressContainer.getChildAt(index);
			SwitchCompat switchBtn = view.findViewById(R.id.switchBtn);
			switchBtn.setChecked(false);
		}
	}

	// Turns off the primary switch on every card except the given one.
	private void uncheckOtherPrimarySwitches(View checkedSwitch) {
		for (int index = 0; index < addressContainer.getChildCount(); index++) {
			SwitchCompat switchBtn = addressContainer.getChildAt(index).findViewById(R.id.switchBtn);
			if (switchBtn != checkedSwitch)
				switchBtn.setChecked(false);
		}
	}

	/**
	 * Copies each template field's key, label, type, flags and options with an empty value; the
	 * result is empty when addressData is null.
	 */
	public final NewAddress createEmptyAddress()
	{
		NewAddress address = new NewAddress();
		if(addressData != null) {

			for (KeyValue key : addressData.addresslist) {
				final KeyValue keyValObj = new KeyValue(key.key, "");
				keyValObj.label = key.label;
				keyValObj.type = key.type;
				keyValObj.mandatory = key.mandatory;
				keyValObj.editable = key.editable;
				// options is assigned, not copied, so the new field shares the template's options
				// object.
				keyValObj.options = key.options;
				keyValObj.value = "";
				address.addresslist.add(keyValObj);
			}
		}

		return address;
	}

	// Resets the state field of the current address card, e.g. after the country has changed
	public static void bindStateField(EditAddressFragment fragment, String countryKey, CardView addressEditView)
	{
		// The field is taken from the tag that this card's state label was given when the card
		// was built. It is cleared before the lookup, so the state text
		// always starts empty for the new country.
		final KeyValue keyVal = (KeyValue) addressEditView.findViewById(R.id.addressStateLabel).getTag();
		keyVal.value = "";
		final TextInputLayout tileInputLayout = addressEditView.findViewById(R.id.addr_state);
		final TextView mInputTitle = addressEditView.findViewById(R.id.addressStateLabel);
		mInputTitle.setVisibility(View.VISIBLE);
		MAThemeUtil.INSTANCE.setThemeColorToTextInputLayoutEdit(fragment.requireContext(), tileInputLayout);
		mInputTitle.setHint(KUtility.INSTANCE.fromHtml(keyVal.label+ (keyVal.mandatory ? " <span style=\"color:red;\">*</span>" : "")));

		// countryKey must not be null. With an empty key the field just shows the cleared value.
		if(!countryKey.isEmpty()) {
			String stateName = Utility.getStateName(keyVal.value, countryKey);
			tileInputLayout.getEditText().setText(stateName);
			// The tag becomes "" when no state name was found, so getData then stores an empty
			// code.
			tileInputLayout.setTag(stateName.isEmpty() ? "" : getStateCode(countryKey, stateName));
		} else {
			tileInputLayout.getEditText().setText(keyVal.value);
		}

		tileInputLayout.getEditText().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow, 0);
		// Adds the fragment's text watcher to the state field again, so a change to it is reported
		// like any other edit.
		tileInputLayout.getEditText().addTextChangedListener(fragment.textWatcher);
		tileInputLayout.setEnabled(keyVal.editable);
		tileInputLayout.getEditText().setFocusable(false);
		// The picker gets the country passed in, so it lists the states of the newly chosen
		// country.
		tileInputLayout.getEditText().setOnClickListener(view ->
				CommonHelper.showCountryStateDialog(fragment.requireContext(), keyVal, countryKey, tileInputLayout));
		tileInputLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Reads every card in container order, validates it, returns one JSON object string per card
	 * that has any text, and stores copies of the accepted cards in the parent field. On the first
	 * failed check it shows a toast, focuses the field and returns null, leaving the parent
	 * unchanged.
	 */
	public ArrayList<String> getData()
	{
		ArrayList<String> tags = new ArrayList<>();
		KeyValue subFieldParent = this.subFieldParent;
		// Counts every card in the container, hidden ones included.
		addressCount = addressContainer.getChildCount();
		updatedData.clear();
		boolean isLastCardAdded = false;

		for (int i=0;i<addressCount;i++){
			ArrayList<String> arrayList;
			NewAddress address;
			TextInputLayout tileInputLayout;
			// Skips exactly one card: the one at editPosition, and only after its remove button
			// was pressed.
			if(!skipEditPosition || editPosition != i){
				// Every card is read into the same template object, so values from the previous
				// card are overwritten here.
				address = addressData;
				// The private flag is also stored on the first field of the template.
				address.addresslist.get(0).isPrivate = isPrivate;
				CardView cardView = (CardView) addressContainer.getChildAt(i);
				LinearLayout addrContainer = (LinearLayout) ((RelativeLayout)cardView.getChildAt(0)).getChildAt(1);
				String typeJson = "", line1Json = "", line2Json = "", cityJson = "", stateJson = "", countryJson = "", zipJson = "", switchJson = "";

				boolean isEdited = false;
				for (KeyValue keyObj: address.addresslist)
				{
					if(keyObj.key.equalsIgnoreCase("address_type"))
					{
						tileInputLayout = (TextInputLayout) addrContainer.getChildAt(1);
						String value = CommonHelper.getInputText(tileInputLayout);
						if(TextUtils.isEmpty(value) && keyObj.mandatory)
						{
							MAToast.makeText(getContext(), getString(R.string.is_mandetory, keyObj.label), 0);
							tileInputLayout.requestFocus();
							return null;
						}
						keyObj.value = value;
						if(!value.trim().isEmpty())
							isEdited = true;
						// Builds one member such as "address_type":
						// {"value":"Home","private":false}; both key and value pass through
						// encodeTags.
						typeJson = " \"" + Utility.encodeTags(keyObj.key) + "\": {\"value\":\"" + Utility.encodeTags(value) + "\",\"private\":";
						typeJson += isPrivate + "}";

					} else if(keyObj.key.equalsIgnoreCase("address_line_1"))
					{
						tileInputLayout = (TextInputLayout) addrContainer.getChildAt(3);
						String value = CommonHelper.getInputText(tileInputLayout);
						if(TextUtils.isEmpty(value) && keyObj.mandatory)
						{
							MAToast.makeText(getContext(), getString(R.string.is_mandetory, keyObj.label), 0);
							tileInputLayout.requestFocus();
							return null;
						}
						if(TextUtils.isEmpty(value))
						{
							MAToast.makeText(getContext(), getString(R.string.cannot_be_blank, keyObj.label), 0);
							tileInputLayout.requestFocus();
							return null;
						}
						keyObj.value = value;
						if(!value.trim().isEmpty())
							isEdited = true;
						line1Json = " \"" + Utility.encodeTags(keyObj.key) + "\": {\"value\":\"" + Utility.encodeTags(value) + "\",\"private\":";
						line1Json += isPrivate + "}";

					} else if(keyObj.key.equalsIgnoreCase("address_line_2"))
					{
						tileInputLayout = (TextInputLayout) addrContainer.getChildAt(5);
						String value = CommonHelper.getInputText(tileInputLayout);
						if(TextUtils.isEmpty(value) && keyObj.mandatory)
						{
							MAToast.makeText(getContext(), getString(R.string.is_mandetory, keyObj.label), 0);
							tileInputLayout.requestFocus();
							return null;
						}
						keyObj.value = value;
						if(!value.trim().isEmpty())
							isEdited = true;
						line2Json = " \"" + Utility.encodeTags(keyObj.key) + "\": {\"value\":\"" + Utility.encodeTags(value) + "\",\"private\":";
						line2Json += isPrivate + "}";

					} else if(keyObj.key.equalsIgnoreCase("city"))
					{
						tileInputLayout = (TextInputLayout) addrContainer.getChildAt(7);
						String value = CommonHelper.getInputText(tileInputLayout);
						if(TextUtils.isEmpty(value) && keyObj.mandatory)
						{
							MAToast.makeText(getContext(), getString(R.string.is_mandetory, keyObj.label), 0);
							tileInputLayout.requestFocus();
							return null;
						}
						TextInputLayout address_line_1 = (TextInputLayout) addrContainer.getChildAt(3);
						String address1Value = address_line_1.getEditText().getText().toString();
						if (!TextUtils.isEmpty(address1Value) && TextUtils.isEmpty(value)) {
							MAToast.makeText(getContext(), getString(R.string.cannot_be_blank, keyObj.label), 0);
							tileInputLayout.requestFocus();
							return null;
						}
						keyObj.value = value;
						if(!value.trim().isEmpty())
							isEdited = true;
						cityJson = " \"" + Utility.encodeTags(keyObj.key) + "\": {\"value\":\"" + Utility.encodeTags(value) + "\",\"private\":";
						cityJson += isPrivate + "}";

					} else if(keyObj.key.equalsIgnoreCase("state"))
					{
						String jsonstate = "";
						tileInputLayout = (TextInputLayout) addrContainer.getChildAt(9);
						String value = CommonHelper.getInputText(tileInputLayout);
						// The state code comes from the tag set when a state was bound or picked;
						// with no tag it is "".
						String statecode = (String) tileInputLayout.getTag();
						if (statecode == null) statecode = "";
						TextInputLayout country = (TextInputLayout) addrContainer.getChildAt(13);
						String countryName = CommonHelper.getInputText(country);
						String countryKey = Utility.getCountryKey(countryName);

						// Checks apply only when the code names a state of the chosen country.
						// Otherwise the code, possibly "", is stored without checks.
						if(!Utility.getStateName(statecode, countryKey).isEmpty())
						{
							if(TextUtils.isEmpty(value) && keyObj.mandatory)
							{
								MAToast.makeText(getContext(), getString(R.string.is_mandetory, keyObj.label), 0);
								tileInputLayout.requestFocus();
								return null;
							}
							TextInputLayout address_line_1 = (TextInputLayout) addrContainer.getChildAt(3);
							String address1Value = CommonHelper.getInputText(address_line_1);
							if (!countryName.equalsIgnoreCase("United Kingdom")) {
								if (!TextUtils.isEmpty(address1Value) && TextUtils.isEmpty(value)) {
									MAToast.makeText(getContext(), getString(R.string.cannot_be_blank, keyObj.label), 0);
									tileInputLayout.requestFocus();
									return null;
								}
							}
							// The model keeps the state code, not the displayed name.
							keyObj.value = statecode;
							if(!value.trim().isEmpty())
								isEdited = true;
							jsonstate = " \"" + Utility.encodeTags(keyObj.key) + "\": {\"value\":\"" + Utility.encodeTags(statecode) + "\",\"private\":";
							jsonstate += isPrivate + "}";
						}
						else
						{
							keyObj.value = statecode;
							if(!value.trim().isEmpty())
								isEdited = true;
							jsonstate = " \"" + Utility.encodeTags(keyObj.key) + "\": {\"value\":\"" + Utility.encodeTags(statecode) + "\",\"private\":";
							jsonstate += isPrivate + "}";
						}
						stateJson = jsonstate;
					} else if(keyObj.key.equalsIgnoreCase("zip"))
					{
						tileInputLayout = (TextInputLayout) addrContainer.getChildAt(11);
						String value = CommonHelper.getInputText(tileInputLayout);
						if(TextUtils.isEmpty(value) && keyObj.mandatory)
						{
							MAToast.makeText(getContext(), getString(R.string.is_mandetory, keyObj.label), 0);
							tileInputLayout.requestFocus();
							return null;
						}
						TextInputLayout address_line_1 = (TextInputLayout) addrContainer.getChildAt(3);
						String address1Value = address_line_1.getEditText().getText().toString();
						if (!TextUtils.isEmpty(address1Value) && TextUtils.isEmpty(value)) {
							MAToast.makeText(getContext(), getString(R.string.cannot_be_blank, keyObj.label), 0);
							tileInputLayout.requestFocus();
							return null;
						}
						keyObj.value = value;
						if(!value.trim().isEmpty())
							isEdited = true;
						zipJson = " \"" + Utility.encodeTags(keyObj.key) + "\": {\"value\":\"" + Utility.encodeTags(value) + "\",\"private\":";
						zipJson += isPrivate + "}";

					} else if(keyObj.key.equalsIgnoreCase("country"))
					{
						tileInputLayout = (TextInputLayout) addrContainer.getChildAt(13);
						String value = CommonHelper.getInputText(tileInputLayout);
						if(TextUtils.isEmpty(value) && keyObj.mandatory)
						{
							MAToast.makeText(getContext(), getString(R.string.is_mandetory, keyObj.label), 0);
							tileInputLayout.requestFocus();
							return null;
						}
						TextInputLayout address_line_1 = (TextInputLayout) addrContainer.getChildAt(3);
						String address1Value = address_line_1.getEditText().getText().toString();
						if (!TextUtils.isEmpty(address1Value) && TextUtils.isEmpty(value)) {
							MAToast.makeText(getContext(), getString(R.string.cannot_be_blank, keyObj.label), 0);
							tileInputLayout.requestFocus();
							return null;
						}
						// The displayed name is turned back into a country code for both the model
						// and the JSON.
						keyObj.value = Utility.getCountryKey(value);
						if(!value.trim().isEmpty())
							isEdited = true;
						countryJson = " \"" + Utility.encodeTags(keyObj.key) + "\": {\"value\":\"" + Utility.encodeTags(Utility.getCountryKey(value)) + "\",\"private\":";
						countryJson += isPrivate + "}";

					} else if(keyObj.key.equalsIgnoreCase("primary_address"))
					{
						// The primary flag is read from the card's switch, so it is "1" when on
						// and "" when off.
						SwitchCompat switchBtn = cardView.findViewById(R.id.switchBtn);
						String value = "";
						if (switchBtn.isChecked()) {
							value = "1";
							keyObj.value = "1";
						} else {
							value = "";
							keyObj.value = "";
						}
						switchJson = " \"" + Utility.encodeTags(keyObj.key) + "\": {\"value\":\"" + Utility.encodeTags(value) + "\",\"private\":";
						switchJson += isPrivate + "}";
					}
				}

				// A card counts as edited when any text field has non-blank text; the switch alone
				// does not count. A card whose type still reads Home is always edited.
				if(isEdited) {
					arrayList = new ArrayList<>();
					if (!typeJson.isEmpty()) arrayList.add(typeJson);
					if (!line1Json.isEmpty()) arrayList.add(line1Json);
					if (!line2Json.isEmpty()) arrayList.add(line2Json);
					if (!cityJson.isEmpty()) arrayList.add(cityJson);
					if (!stateJson.isEmpty()) arrayList.add(stateJson);
					if (!zipJson.isEmpty()) arrayList.add(zipJson);
					if (!countryJson.isEmpty()) arrayList.add(countryJson);
					arrayList.add(switchJson);

					tags.add("{" + TextUtils.join(",", arrayList) + "}");
					// Overwritten for each accepted card, so it ends true only when the last child
					// was itself accepted.
					isLastCardAdded = i == addressCount - 1;
					// Copies the template's current values, because the next card will overwrite
					// them.
					NewAddress address1 = new NewAddress();
					for (KeyValue keyValue : address.addresslist) {
						KeyValue keyValObj = new KeyValue(keyValue.key, "");
						keyValObj.label = keyValue.label;
						keyValObj.type = keyValue.type;
						keyValObj.value = keyValue.value;
						keyValObj.mandatory = keyValue.mandatory;
						keyValObj.options = keyValue.options;
						keyValObj.editable = keyValue.editable;
						address1.addresslist.add(keyValObj);
					}

					updatedData.add(address1);
				}
			}
		}
		// The parent field always gets at least one address, so a blank template is stored when no
		// card was accepted.
		if(updatedData.size() == 0)
			updatedData.add(createEmptyAddress());

		// With no cards at all, one tag is sent in which every template key has an empty value.
		if(addressCount == 0) {
			ArrayList<String> arrayList = new ArrayList<>();
			for (KeyValue keyValue : addressData.addresslist) {
				String emptyJson = " \"" + Utility.encodeTags(keyValue.key) + "\": {\"value\":\"" + "" + "\",\"private\":";
				emptyJson += isPrivate + "}";
				arrayList.add(emptyJson);
			}
			tags.add("{" + TextUtils.join(",", arrayList) + "}");
			if(subFieldParent != null){
				subFieldParent.subFieldsList.clear();
				NewAddress newAddress = createEmptyAddress();
				subFieldParent.subFieldsList.add(newAddress.addresslist);
			}
		}

		// Replaces the parent's lists with the accepted cards; restoreData can bring back the
		// lists from onStart.
		if(subFieldParent != null){
			subFieldParent.subFieldsList.clear();
			for (NewAddress address1 : updatedData) {
				subFieldParent.subFieldsList.add(address1.addresslist);
			}
		}

		// In the new-address flow the added card is the last child, so its tag is moved to the
		// front when that card gave one.
		if(isNewFlow && isLastCardAdded)
		{
			String lastItem = tags.get(tags.size() - 1);

			tags.remove(tags.size() - 1);
			tags.add(0, lastItem);
		}
		return tags;
	}
	/**
	 * The state list of a country is one string of "code:name" entries split on '|'. The first
	 * entry whose name equals stateName gives the code, so "CA:California" yields "CA". The name
	 * must match in full. It returns "" when nothing
	 * matches or there is no list.
	 */
	public static  String getStateCode(String country, String stateName){
		String states = Utility.getStatesByCountryName(country);
		// split takes a regular expression, so the pipe is escaped; with no state list the array
		// stays empty and the loop finds nothing.
		String[] list = new String[0];
		if (!TextUtils.isEmpty(states))
			list = states.split("\\|");
		for (int iterator=0;iterator<list.length;iterator++) {
			if (!TextUtils.isEmpty(list[iterator])) {
				if (list[iterator].endsWith(":" + stateName)) {
					return list[iterator].split(":")[0];
				}
			}
		}
		return "";
	}
	/**
	 * Returns the index in the loaded addresses of the first one whose primary field holds "1", or
	 * -1 if none does. It reads the loaded data, not the switches on the cards.
	 */
	public int getProfilePrimaryAddressIndex(){
		int primaryAddress;

		if(addresses!=null){
			int size= addresses.size();
			for(int i=0; i<size; i++){
				NewAddress addressObject= addresses.get(i);
				for(int j=0;j<addressObject.addresslist.size();j++){
					KeyValue keyValue = addressObject.addresslist.get(j);
					// The key must match the constant exactly, case included.
					if(keyValue.key.equals(Constants.PROFILE_ADDRESS_PRIMARY_ADDRESS) && keyValue.value.equals("1")){
						primaryAddress= i;
						return primaryAddress;
					}
				}
			}
		}
		return -1;
	}
}
