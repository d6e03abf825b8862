/*
 * Keeps a chip-style recipient field in step with typing, sharing all its state through public
 * fields of the view. beforeTextChanged snapshots the caret and full text when changeBeforeIndex
 * is set. onTextChanged filters suggestions by the text typed since the last chip and, when a
 * space ends an entry, can turn a typed email into a user chip. afterTextChanged strips a trailing
 * newline and, when the text has shrunk against the snapshot, removes a chip whose name matches
 * the deleted text. Where these callbacks edit the text themselves, they mostly detach
 * view.textWatcher first and reattach it after, so their own edits do not re-enter this logic.
 */
package com.ms.engage.widget;

import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.Project;
import com.ms.engage.Engage;
import com.ms.engage.ui.calendar.CalendarUtils;
import com.ms.engage.utils.Constants;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.OCCustomMultiAutoCompleteTextView.LocationClickableSpan;
import com.ms.engage.widget.OCCustomMultiAutoCompleteTextView.ResourceClickableSpan;
import com.ms.engage.widget.OCCustomMultiAutoCompleteTextView.UserClickableSpan;

import ms.imfusion.model.MModel;

public final class ChipTextWatcher implements TextWatcher {

	/**
	 * Field whose flags, indexes and adapters all three callbacks read and write; the watcher
	 * holds no state of its own.
	 */
	public final OCCustomMultiAutoCompleteTextView view;
	
	public ChipTextWatcher(OCCustomMultiAutoCompleteTextView view) {
		this.view = view;
	}
	
	/**
	 * Runs after every edit: first checks for a stray newline or blank input, then handles a
	 * deletion if the text shrank.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		
		int length = s.length();
		if (length != 0) {
			// A trailing newline or whitespace-only input is stripped
			if (s.subSequence(length - 1, length).toString().equals("\n") || s.toString().trim().length() == 0) {
	    		// isSearching marks this as a cleanup pass so the deletion path below is skipped.
	    		// Only the last character is removed per call: "ab\n" becomes "ab", but "   " only
	    		// drops to "  ", since the detached watcher is not called again.
	    		view.isSearching = true;
				view.removeTextChangedListener(view.textWatcher);
				s.replace(length - 1, length, "");
				view.addTextChangedListener(view.textWatcher);
	    	} else {
				view.isSearching = false;
			}
		} else {
			view.isSearching = false;
		}
		
		view.afterChangeIndex = view.getSelectionEnd();
				 
		// Deletion path: the text must be shorter than the snapshot from beforeTextChanged, and
		// neither a touch deletion nor a chip insertion may be under way.
		if (!view.isSearching
				&& !view.isTextDeletedFromTouch
				&& view.getText().toString().length() < view.pendingText.length()
				&& !view.isTextAdditionInProgress) {
			String text = "";
			
			try {
				// With spanStartIndex set, the deleted text is the snapshot slice from
				// spanStartIndex to the caret before the change, e.g. pendingText "Ann Lee " with
				// indexes 0 and 8 gives "Ann Lee ". An out-of-range index throws and leaves text
				// empty, which skips the rest.
				if(view.spanStartIndex != -1)
					 text = view.pendingText.substring(view.spanStartIndex, view.beforeChangeIndex);
				else
					text = view.pendingText;
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
			if(text.trim().length() == 0) {
				text = text.replace(" ", "");
			}

			if(!TextUtils.isEmpty(text.trim())) {
				int currentPosition = view.getSelectionEnd();
				
				// A caret at the start clears the suggestion filter but processing goes on; a
				// caret of -1 stops here.
				if (currentPosition == 0) {
				     view.applyFilter("");
				}
				
				if(currentPosition == -1) {
					return;
				}
				
				// Only spans before the caret are searched, and this same prefix is what gets
				// written back below if no chip matches.
				CharSequence editableSubString = view.getText().subSequence(0, currentPosition);
				SpannableStringBuilder spannedContent = new SpannableStringBuilder(editableSubString);
				boolean isChipMatched = false;
				
				// When the deleted text matches a chip, the last chip is removed
				if (view.isLocation) {
					// The span class searched follows the mode flags: isLocation first, then
					// isResource, otherwise user or project chips.
					LocationClickableSpan[] spans = spannedContent.getSpans(0, spannedContent.length(), LocationClickableSpan.class);
					
					if (spans.length > 0) {
						for (LocationClickableSpan span : spans) {
							String toCompare = span.location.getName();
		
							if (text.trim().equalsIgnoreCase(toCompare.trim())) {
								// A trimmed, case-insensitive name match deletes the last chip
								// before the caret, not necessarily the one matched, and returns
								// without rewriting the text.
								view.deleteString(spans[spans.length - 1]);
								isChipMatched = true;
								break;
							}
						}
		
						if(isChipMatched) {
							return;
						}
					}
				} else if (view.isResource) {
					ResourceClickableSpan[] spans = spannedContent.getSpans(0, spannedContent.length(), ResourceClickableSpan.class);
					
					if (spans.length > 0) {
						for (ResourceClickableSpan span : spans) {
							String toCompare = span.resource.getName();
		
							if (text.trim().equalsIgnoreCase(toCompare.trim())) {
								view.deleteString(spans[spans.length - 1]);
								isChipMatched = true;
								break;
							}
						}
		
						if(isChipMatched) {
							return;
						}
					}
				} else {
					UserClickableSpan[] spans = spannedContent.getSpans(0, spannedContent.length(), UserClickableSpan.class);
					
					if (spans.length > 0) {
						for (UserClickableSpan span : spans) {
							MModel model = span.model;
							String toCompare = "";
		
							// objectType 0 is read as EngageUser and 1 as Project; any other type
							// compares against an empty name, which never matches the non-empty
							// text.
							if (model.objectType == 0) {
								toCompare = ((EngageUser) model).name;
							} else if (model.objectType == 1) {
								toCompare = ((Project) model).name;
							}
		
							if (text.trim().equalsIgnoreCase(toCompare.trim())) {
								view.deleteString(spans[spans.length - 1]);
								isChipMatched = true;
								break;
							}
						}
		
						if(isChipMatched) {
							return;
						}
					}
				}
				
				// No chip matched: the text before the caret is passed to setSpannableText with
				// the watcher detached; any exception is swallowed.
				try {
					view.removeTextChangedListener(view.textWatcher);
					view.setSpannableText(spannedContent);
					view.addTextChangedListener(view.textWatcher);
				} catch (Exception e) {}
			}
		}
		
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// Snapshots are taken only while changeBeforeIndex is true; afterTextChanged uses
		// pendingText and beforeChangeIndex to find what was deleted.
		if(view.changeBeforeIndex) {
			view.beforeChangeIndex = view.getSelectionStart();
			view.pendingText = s.toString();
		}
	}

	/**
	 * Handles each edit as it happens: sets mode flags, filters suggestions by the current entry,
	 * and on a trailing space may turn that entry into a chip.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		String tempText = s.toString();
		boolean isEndsWithSlash = s.toString().endsWith("/");
		boolean isAddLocationResource;
		boolean canServerSearch;
		
		// In direct-message mode, or when spaces are allowed, a trailing slash counts as a space
		// (every slash in tempText becomes a space) and enables both chip creation and server
		// search; allowed spaces without a slash disable both; otherwise chips are allowed and
		// server search is the inverse of view.canServerSearch.
		if(isEndsWithSlash && view.isDirectMessage) {
			isAddLocationResource = true;
			tempText = tempText.replace("/", " ");
			canServerSearch = true;
		} else if(s.toString().endsWith("/") && view.isAllowSpace) {
			isAddLocationResource = true;
			tempText = tempText.replace("/", " ");
			canServerSearch = true;
		} else if(view.isAllowSpace) {
			isAddLocationResource = false;
			canServerSearch = false;
		} else {
			isAddLocationResource = true;
			canServerSearch = !view.canServerSearch;
		}
		
		// Reacts only when no chip insertion is running, the text is longer than
		// view.stringLength, and it is not blank.
		if (!view.isTextAdditionInProgress && view.stringLength < tempText.length() && !TextUtils.isEmpty(tempText.trim())) {
			// length is the end of the entry: the whole text after a database-driven addition,
			// else the caret, clamped to at least 1 so charAt(length - 1) has a valid index for a
			// caret of 0 or -1.
			int length = view.isContactAddedFromDb ? tempText.length() : view.getSelectionEnd();

			if (length < 1) {
				length = 1;
			}
			
			String lastCharacter = "", text = "";
			
			try {
				// A length past the end of tempText throws here and leaves lastCharacter empty, so
				// no chip is made.
				lastCharacter = Character.toString(tempText.charAt(length - 1));
			} catch (Exception e) {}
			
			// The current entry is the text after lastChipIndex; e.g. "Ann Lee bo" with
			// lastChipIndex 8 filters on "bo", and an index at or past the end filters on "".
			if (view.lastChipIndex != -1) {
				text = view.lastChipIndex < tempText.length() ? tempText.substring(view.lastChipIndex) : "";
			} else {
				text = tempText;
			}
			
			view.applyFilter(text);
			
			// A typed space completes the current entry
			if (lastCharacter.equals(" ") && (tempText.endsWith(" "))) {
				int lastChipIndex = view.lastChipIndex;
				if (lastChipIndex != -1 || view.getText().toString().equals(tempText)) {
					if ((lastChipIndex != -1)&&(lastChipIndex < tempText.length())) {
						text = tempText.substring(lastChipIndex);
						String trimmedText = text.trim();
						if (trimmedText.contains(" ")) {
							text = trimmedText.substring(trimmedText.lastIndexOf(" ")).trim();
						}
					} else
						text = tempText;
					
					// Chip-creation path: a valid email becomes a chip, and any other text goes to
					// handleUnauthorizedInvite with the entry bounds.
					if (!view.isDirectMessage && isAddLocationResource) {

						if (Utility.isValidEmail(text)) {
							
							// Set before any edit so the deletion path and the growth path both
							// ignore the text changes made here, and so the next edit is
							// snapshotted.
							view.isTextAdditionInProgress = true;
							view.changeBeforeIndex = true;

							EngageUser u = view.getColleagueFromEmailID(text.trim());

							if (u == null) {
								// Unknown address: in invite mode, a non-admin without invite
								// access "A" gets a refusal dialog; otherwise a placeholder
								// out-of-network user is built from the address.
								if(view.isFromInvite && !Engage.isAdmin && !Engage.inviteOtherEmployeesAccess.equalsIgnoreCase("A")) {
									view.showUnauthorizeToInviteDialog(lastChipIndex, length, text);
								} else {
									// Each placeholder takes the current
									// Constants.tempColleagueId, which then decreases, so
									// successive placeholders get distinct ids.
									u = new EngageUser("" + Constants.tempColleagueId--, text.trim());
									u.emailId = text.trim();
									u.presence = 2;
									u.presenceStr = "Offline";
									u.isOutOfNetwork = true;
									u.userType = "";
	
									view.addColleaguesToMaster(u);
	
									try {
										// The entry from lastChipIndex to length becomes the name
										// plus a space; when length equals lastChipIndex, the
										// character before it is removed instead. length is then
										// recomputed for the new text before addOrCheckSpannable
										// marks the chip.
										if (length > lastChipIndex) {
											Editable editable = view.getText().replace(lastChipIndex, length, u.name + " ");
											view.setSpannableText(new SpannableStringBuilder(editable));
											length = view.isContactAddedFromDb ? tempText.length() : view.getSelectionEnd();
	
											if (length < 1) {
												length = 1;
											}
										} else if (length == lastChipIndex && !view.getText().toString().trim().equals(text.trim())) {
											Editable editable = view.getText().replace(lastChipIndex - 1, length, "");
											view.setSpannableText(new SpannableStringBuilder(editable));
											length = view.isContactAddedFromDb ? tempText.length() : view.getSelectionEnd();
		
											if (length < 1) {
												length = 1;
											}
										}
		
										view.addOrCheckSpannable(s, length, u);
										view.addSelectedComposeUser(u);
										view.applyFilter("");
										// The chip closes the entry, so the next entry starts at
										// the end of the text.
										view.lastChipIndex = view.getText().toString().length();
									} catch (Exception e) {}
								}
							} else {
								// Known colleague: the same replacement with the watcher detached
								// and Math.max keeping the start at 0 when lastChipIndex is -1;
								// then whichever adapter exists is refreshed and the filter
								// cleared.
								view.removeTextChangedListener(view.textWatcher);
					
								if (length > lastChipIndex) {
									Editable editable = view.getText().replace(Math.max(lastChipIndex, 0), length, u.name + " ");
									CalendarUtils.setViewSpannableText(editable, view);
									length = view.isContactAddedFromDb ? tempText.length() : view.getSelectionEnd();
		
									if (length < 1) {
										length = 1;
									}
								} else if (length == lastChipIndex && !view.getText().toString().trim().equals(text.trim())) {
									Editable editable = view.getText().replace(lastChipIndex - 1, length, "");
									CalendarUtils.setViewSpannableText(editable, view);
									length = view.isContactAddedFromDb ? tempText.length() : view.getSelectionEnd();
		
									if (length < 1) {
										length = 1;
									}
								}
									
								try {
									view.addOrCheckSpannable(s, length, u);
									view.addSelectedComposeUser(u);
									view.lastChipIndex = view.getText().toString().length();
									
									if (view.colleagueAdapter != null) {
										view.colleagueAdapter.notifyDataSetChanged();
										view.applyFilter("");
									} else if (view.conversationAdapter != null) {
										view.conversationAdapter.notifyItemRangeChanged(0, view.conversationAdapter.getConversationList().size());
										view.applyFilter("");
									} else if (view.projectAdapter != null) {
										view.projectAdapter.notifyDataSetChanged();
										view.applyFilter("");
									}
								} catch (Exception e) {}
								
								view.addTextChangedListener(view.textWatcher);
							}
						} else {
							OCCustomMultiAutoCompleteTextView.handleUnauthorizedInvite(view, lastChipIndex, length, text);
						}

					} else if (canServerSearch) {
						// Server-search path: only an email already known as a colleague becomes a
						// chip; any other entry clears everything when there is no chip yet, or
						// else is replaced by a single space.
						view.isTextAdditionInProgress = false;
						view.changeBeforeIndex = true;
						
						if (Utility.isValidEmail(text)) {
							view.isTextAdditionInProgress = true;
							
							EngageUser u = view.getColleagueFromEmailID(text.trim());
							
							if (u != null) {
								view.removeTextChangedListener(view.textWatcher);
								
								if (length > lastChipIndex) {
									Editable editable = view.getText().replace(lastChipIndex, length, u.name + " ");
									CalendarUtils.setViewSpannableText(editable, view);
									// isContactAddedFromDb stays true only while this chip is
									// added and is cleared afterwards; length here is the full
									// edited text.
									view.isContactAddedFromDb = true;
									length = editable.length();
									
									if (length < 1) {
										length = 1;
									}
								} else if (length == lastChipIndex && !view.getText().toString().trim().equals(text.trim())) {
									Editable editable = view.getText().replace(lastChipIndex - 1, length, "");
									CalendarUtils.setViewSpannableText(editable, view);
									view.isContactAddedFromDb = true;						
									length = editable.length();
									
									if (length < 1) {
										length = 1;
									}
								}
									
								try {
									view.addOrCheckSpannable(s, length, u);
									view.addSelectedComposeUser(u);
										
									if (view.colleagueAdapter != null) {
										view.colleagueAdapter.notifyDataSetChanged();
										view.applyFilter("");
									} else if (view.conversationAdapter != null) {
										view.conversationAdapter.notifyItemRangeChanged(0, view.conversationAdapter.getConversationList().size());
										view.applyFilter("");
									} else if (view.projectAdapter != null) {
										view.projectAdapter.notifyDataSetChanged();
										view.applyFilter("");
									}
								} catch (Exception e) {}
								view.isContactAddedFromDb = false;
								view.addTextChangedListener(view.textWatcher);
							} else if (lastChipIndex == -1) {
								// With no chip yet, the field and the shared
								// Cache.selectedComposeUsers list are both emptied and the quick
								// contact list is updated.
								view.setText("");
								Cache.selectedComposeUsers.clear();
								
								if (view.coworkerAdapter != null) {
									view.coworkerAdapter.notifyAdapters();
									view.applyFilter("");
								}
								
								view.updateQuickContactList();
							} else if (text.trim().length() != 0) {
								if (lastChipIndex < view.getText().length()) {
									if (length > lastChipIndex) {
										view.removeTextChangedListener(view.textWatcher);
										CalendarUtils.setViewSpannableText(view.getText().replace(lastChipIndex, length, " "), view);
										view.addTextChangedListener(view.textWatcher);
									}
								}
							}
						} else if (lastChipIndex == -1) {
							view.setText("");
							Cache.selectedComposeUsers.clear();
							
							if (view.coworkerAdapter != null) {
								view.coworkerAdapter.notifyAdapters();
								view.applyFilter("");
							}
							
							view.updateQuickContactList();
						} else if (text.trim().length() != 0) {
							if (lastChipIndex < view.getText().length()) {
								if (length > lastChipIndex) {
									// The entry after the last chip becomes one space, with
									// isTextAdditionInProgress raised around the edit as well as
									// the watcher detached.
									view.isTextAdditionInProgress = true;
									view.removeTextChangedListener(view.textWatcher);
									CalendarUtils.setViewSpannableText(view.getText().replace(lastChipIndex, length, " "), view);
									view.addTextChangedListener(view.textWatcher);
									view.isTextAdditionInProgress = false;
								}
							}
						}
					}
				}
      		}
		}
		
	}
	
}
