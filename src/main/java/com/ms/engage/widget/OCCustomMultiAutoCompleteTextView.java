/*
 * Edit field that shows picked users, projects, office locations and resources as chips: a name is
 * appended to the text, then an ImageSpan drawing a label and a clickable span holding the model
 * are laid over it. The static selection maps in Cache record what is picked. Item-click handlers
 * toggle an entry, adding or removing chip and map entry together, then refresh the attached list
 * adapter and clear its filter. The isLocation, isResource and isDirectMessage flags choose the
 * span type, map and adapter on each path. Text is rewritten through setSpannableText, which
 * recomputes lastChipIndex, and taps on a chip delete it or open a delete dialog.
 */
package com.ms.engage.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.graphics.BlendModeCompat;

import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.EngageUser;
import com.ms.engage.Cache.MAColleaguesCache;
import com.ms.engage.Cache.Project;
import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.R;
import com.ms.engage.callback.IUserCountChangeCallback;
import com.ms.engage.invitecontacts.MASelectColleagueExpandableListAdapter;
import com.ms.engage.model.OfficeLocationModelLite;
import com.ms.engage.reactactivity.ResourceModel;
import com.ms.engage.reactactivity.ResourceReservationAdapter;
import com.ms.engage.ui.AddCoworkerListAdapter;
import com.ms.engage.ui.SelectConversationRecyclerAdapter;
import com.ms.engage.ui.SelectProjectRecyclerAdapter;
import com.ms.engage.ui.calendar.CalendarUtils;
import com.ms.engage.ui.company.location.LocationAdapterLite;
import com.ms.engage.utils.Constants;
import com.ms.engage.utils.FileUtility;
import com.ms.engage.utils.KUtility;
import com.ms.engage.utils.UiUtility;
import com.ms.engage.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ms.imfusion.model.MModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Implements OnGestureListener so that gestureDetector, fed from onTouchEvent, routes taps to
 * onSingleTapUp and long presses to onLongPress; the other gesture callbacks do nothing.
 */
public class OCCustomMultiAutoCompleteTextView extends com.microsoft.intune.mam.client.widget.MAMAppCompatEditText implements
    GestureDetector.OnGestureListener {

  public static final int    DEFAULT_MODE           = 0;
  /**
   * Offset where typed, non-chip text begins. setSpannableText sets it to the sum of each chip's
   * trimmed name length plus one for its trailing space, e.g. chips "Ann" and "Bob Lee" give 4 + 8
   * = 12. The click handlers set it to the full text length right after appending a chip. Text
   * from here on is what gets cut before a chip is added and what getNonChipText returns.
   */
  public              int    lastChipIndex          = 0;
  /**
   * Compared with the new text length in addChip. Nothing in this class assigns it, so while it
   * stays 0 that check passes for any non-empty text.
   */
  public              int    stringLength           = 0;
  public              int    beforeChangeIndex      = 0;
  /**
   * Start offset of the newest chip: set to lastSpanIndex when a chip span is created, and after a
   * deletion to the trimmed text length minus the last remaining chip's name length.
   */
  public              int    spanStartIndex         = 0;
  public              int    afterChangeIndex       = 0;
  public              String pendingText            = "";
  public              Context                             context;
  /**
   * Direct-message mode: refreshes and filters go to coworkerAdapter, chips are drawn with black
   * text, and a single tap deletes a chip at once instead of opening the delete dialog.
   */
  public boolean                                     isDirectMessage    = false;
  public boolean         isCharaterAdded     = true;
  public boolean         isAllowSpace        = false;
  /**
   * When set, addChip takes the end of the text rather than the selection end as the chip end.
   * setSpannableText, which addChip calls before reading it, clears it through resetFlags.
   */
  public boolean         isContactAddedFromDb     = false;
  /**
   * Set around span rebuilding so nested work is skipped: the resource and location addChip
   * overloads return "" while it is set, and the model overload skips chip creation. resetFlags,
   * and so every setSpannableText call, clears it.
   */
  public boolean         isTextAdditionInProgress = false;
  public boolean         checkValidation = true;
  public boolean         canServerSearch = false;
  public boolean         isSearching     = false;
  public boolean         isTextDeletedFromTouch   = false;
  public boolean         changeBeforeIndex    = true;
  /**
   * Read when an input connection is created: true asks the keyboard for a Next action, false for
   * Done. Changing it affects only connections created afterwards.
   */
  public boolean isNextInImeShown = false;
  /**
   * Mode flags. Every branch tests isLocation first, then isResource, then isDirectMessage, so
   * when several are set the earliest one wins.
   */
  public boolean isLocation=false;
  public boolean isResource=false;
  public boolean isFromInvite=false;
  /**
   * True only while setSpannableText replaces the text. applyFilter then sends "" to the location,
   * resource and coworker filters instead of the given string.
   */
  public boolean isUpdatingText=false;
  /**
   * The colleague and conversation setData overloads store the caller's list itself; the coworker
   * and project overloads copy into the current list.
   */
  public ArrayList<MModel>         modelList     = new ArrayList<>();
  /**
   * Copy of the list given to the resource setData overload; it is final, so it is cleared and
   * refilled rather than replaced.
   */
  public final ArrayList<ResourceModel>         resourceList     = new ArrayList<>();
  public LayoutInflater layoutInflater;
  public IUserCountChangeCallback               countChangeCallback;
  /**
   * Where several of these adapters are non-null, refresh and filter code uses the first in the
   * order colleague, conversation, project; outside direct-message mode the coworker adapter is
   * reached only by applyFilter, and the resource and location adapters only under their mode
   * flags.
   */
  public MASelectColleagueExpandableListAdapter colleagueAdapter;
  public AddCoworkerListAdapter                 coworkerAdapter;
  public SelectProjectRecyclerAdapter           projectAdapter;
  public SelectConversationRecyclerAdapter conversationAdapter;
  public ResourceReservationAdapter resourceAdapter;
  public LocationAdapterLite locationAdapter;

  public GestureDetector         gestureDetector;
  /**
   * Created with this view and registered in init. Every programmatic edit in this class removes
   * it before changing the text and adds it back afterwards, so those edits do not reach it.
   */
  public final ChipTextWatcher textWatcher=new ChipTextWatcher(OCCustomMultiAutoCompleteTextView.this);

  /**
   * All three constructors run init after the superclass constructor, so the watcher, input type
   * and gesture detector are set up however the view is created.
   */
  public OCCustomMultiAutoCompleteTextView(Context context) {
    super(context);
    init(context);
  }

  public OCCustomMultiAutoCompleteTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  /**
   * Undoes a rejected invite entry. start == -1 clears the whole field and every selected user;
   * otherwise the range start to end is cut from the text. For start above 0 the character before
   * start is included and replaced with one space, e.g. "Ann xyz12" with start 4 and end 9 becomes
   * "Ann " after replace(3, 9, " "). A range starting at or past the text end, or an empty range,
   * changes nothing.
   */
  public static void handleUnauthorizedInvite(OCCustomMultiAutoCompleteTextView view, int start, int end, String text) {
    if (start == -1) {
      view.changeBeforeIndex = true;
      view.setText("");
      Cache.selectedComposeUsers.clear();
      view.applyFilter("");
      view.updateQuickContactList();
    } else {
      // Both branches make the same cut; they differ only in the changeBeforeIndex value, true
      // when the given text is non-blank and false when it is blank.
      int length = text.trim().length();
      ChipTextWatcher copyWatcher = view.textWatcher;
      if (length != 0) {
        if (start < view.getText().length() && end > start) {
          view.isTextAdditionInProgress = true;
          view.changeBeforeIndex = true;
          // The watcher is off only for the cut; setSpannableText detaches it again for its own
          // setText.
          view.removeTextChangedListener(copyWatcher);
          Editable editable = start == 0 ? view.getText().replace(start, end, "")
              : view.getText().replace(start - 1, end, " ");
          view.addTextChangedListener(copyWatcher);
          view.setSpannableText(new SpannableStringBuilder(editable));
          // Everything left in the field is now counted as chips, so getNonChipText returns ""
          // until more is typed.
          view.lastChipIndex = view.getText().toString().length();
        }
      } else if (start < view.getText().length() && end > start) {
        view.isTextAdditionInProgress = true;
        view.changeBeforeIndex = false;
        view.removeTextChangedListener(copyWatcher);
        Editable editable = start == 0 ? view.getText().replace(start, end, "")
            : view.getText().replace(start - 1, end, " ");
        view.addTextChangedListener(copyWatcher);
        view.setSpannableText(new SpannableStringBuilder(editable));
        view.lastChipIndex = view.getText().toString().length();
      }
    }
  }

  /**
   * Adjusts the options the keyboard sees. The test against IME_ACTION_NEXT is a bit test, so it
   * also passes for other actions sharing a bit with its value 5, such as SEARCH (3) or DONE (6);
   * in each such case the action bits are cleared and replaced with NEXT or DONE depending on
   * isNextInImeShown.
   */
  @Override
  public InputConnection onMAMCreateInputConnection(EditorInfo outAttrs) {
    InputConnection ic = super.onMAMCreateInputConnection(outAttrs);
    int imeActions = outAttrs.imeOptions & EditorInfo.IME_MASK_ACTION;
    if ((outAttrs.imeOptions & EditorInfo.IME_ACTION_NEXT) != 0) {
      outAttrs.imeOptions &= ~imeActions;
      if (isNextInImeShown) {
        outAttrs.imeOptions |= EditorInfo.IME_ACTION_NEXT;
      } else {
        outAttrs.imeOptions |= EditorInfo.IME_ACTION_DONE;
      }
    }

    // init sets IME_FLAG_NO_ENTER_ACTION; clearing it here lets the keyboard's enter key show and
    // send the chosen action.
    if ((outAttrs.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
      outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
    }

    return ic;
  }

  public OCCustomMultiAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }

  public void showNextinIME( boolean val) {
    isNextInImeShown = val;
  }

  /**
   * Stores the context and inflater that createChipDrawable uses, registers textWatcher, and sets
   * up a multi-line, suggestion-free, email-style input. The enter flag set here is removed again
   * in onMAMCreateInputConnection, and the gesture detector built here is fed by onTouchEvent.
   */
  public void init(Context context1) {
    context=context1;
    layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    addTextChangedListener(textWatcher);
    setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    setSingleLine(false);

    setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
    setHorizontallyScrolling(false);
    gestureDetector = new GestureDetector(context, this);
    setOnLongClickListener(new LongClickHandler(1));

  }

  /**
   * Does nothing here; it is called after selection maps change or the field empties, so any
   * effect comes from a subclass override.
   */
  public void updateQuickContactList () {
  }

  /**
   * Tokenizer for multi-autocomplete completion that, despite its name, splits on spaces, not
   * commas.
   */
  public class CustomCommaTokenizer implements MultiAutoCompleteTextView.Tokenizer {
    @Override
    public int findTokenStart(CharSequence text, int cursor) {

      // Walks back to just after the previous space, then skips spaces up to the cursor. For "ann
      // bo" with the cursor at 6 the result is 4; for "ann  " with the cursor at 5 it is 5.
      int i = cursor;

      while (i > 0 && text.charAt(i - 1) != ' ') {
        i--;
      }

      while (i < cursor && text.charAt(i) == ' ') {
        i++;
      }

      return i;
    }

    @Override
    public int findTokenEnd(CharSequence text, int cursor) {

      // Returns the index of the first space at or after the cursor, or the text length when none
      // follows; e.g. "ann bob" from 1 gives 3.
      int i = cursor;
      int len = text.length();

      while (i < len) {
        if (text.charAt(i) == ' ') {
          return i;
        } else {
          i++;
        }
      }

      return len;
    }

    @Override
    public CharSequence terminateToken(CharSequence text) {
      int i = text.length();

      // The loop leaves i just after the last non-space character, so i is below the length
      // exactly when the text already ends in a space.
      while (i > 0 && text.charAt(i - 1) == ' ') {
        i--;
      }

      // Text already ending in a space is returned unchanged; otherwise exactly one space is
      // appended.
      if (i < text.length()) {
        return text;
      } else {
        // For Spanned input every span is copied onto the new string at the same offsets, so a
        // token that carries spans keeps them after the space is added.
        if (text instanceof Spanned) {
          SpannableString sp = new SpannableString(text + " ");
          TextUtils.copySpansFrom((Spanned) text, 0, text.length(), Object.class, sp, 0);
          return sp;
        } else {
          return text + " ";
        }
      }
    }
  }

  public void setCountChangeListener (IUserCountChangeCallback countChangeCallback) {
    this.countChangeCallback = countChangeCallback;
  }

  /**
   * Called first in every setSpannableText, so any of these flags a caller set before rewriting
   * the text through that method is reset by it.
   */
  public void resetFlags () {
    isContactAddedFromDb = false;
    isTextAdditionInProgress = false;
    checkValidation = true;
    changeBeforeIndex = true;
  }

  /**
   * Toggles a user chip from outside the lists. A user with a valid email not yet in
   * selectedComposeUsers is appended as a chip and recorded; an already selected user, or one
   * without a valid email, has its chip removed. Models whose objectType is not 0 are ignored, and
   * the watcher is off for the whole update.
   */
  public void addExistingUsersChip (MModel model) {

    if (model == null) return;
    if (model.objectType == 0) {
      EngageUser user = (EngageUser) model;
      ChipTextWatcher copyWatcher=textWatcher;
      removeTextChangedListener(copyWatcher);
      if (user.emailId != null && Utility.isValidEmail(user.emailId)) {
        if (Cache.selectedComposeUsers.get(user.emailId) == null) {
          // Any typed search text after the last chip is cut first, so the chip is appended right
          // after the existing chips rather than after the partial query.
          int textLength = CalendarUtils.getTrimmedTextLength(this);
          if (textLength - lastChipIndex > 0) {
            Editable text1 = getText().replace(lastChipIndex, getText().toString().length(), "");
            CalendarUtils.setViewSpannableText(text1, this);
          }
          // When exactly one item is already selected the map entry is written before the chip,
          // otherwise after it. addSelectedComposeUser fires the count callback and the adapter
          // refresh, so this order decides whether they run before or after the chip is in the
          // text.
          if (Cache.selectedComposeUsers.size() == 1) {
            addSelectedComposeUser(user);
            addChip(user.name.trim() + " ", user);
          } else {
            addChip(user.name.trim() + " ", user);
            addSelectedComposeUser(user);
          }
          // The new chip and its trailing space end the text, so all of it now counts as chip
          // text.
          lastChipIndex = getText().toString().length();
        } else {
          int textLength = CalendarUtils.getTrimmedTextLength(this);
          if (textLength - lastChipIndex > 0) {
            Editable text1 = getText().replace(lastChipIndex, getText().toString().length(), "");
            CalendarUtils.setViewSpannableText(text1, this);
          }
          // getModelChip matches by email, ignoring case; when no chip matches it returns null and
          // deleteString does nothing, so only the trim above takes effect.
          UserClickableSpan modelChip = getModelChip(user);
          deleteString(modelChip);
        }
      } else {
        int textLength = CalendarUtils.getTrimmedTextLength(this);
        if (textLength - lastChipIndex > 0) {
          Editable text1 = getText().replace(lastChipIndex, getText().toString().length(), "");
          CalendarUtils.setViewSpannableText(text1, this);
        }
        UserClickableSpan modelChip = getModelChip(user);
        deleteString(modelChip);
      }

      // Refreshes the first attached list adapter and clears its filter so the full list shows
      // with the new selection state.
      if (colleagueAdapter != null) {
        colleagueAdapter.notifyDataSetChanged();
        applyFilter("");
      } else if (conversationAdapter != null) {
        conversationAdapter.notifyItemRangeChanged(0, conversationAdapter.getConversationList().size());
        applyFilter("");
      } else if (projectAdapter != null) {
        projectAdapter.notifyDataSetChanged();
        applyFilter("");
      }
      // The watcher is added back only in the objectType 0 branch, the same branch that removed
      // it.
      addTextChangedListener(copyWatcher);
    }
  }

  public void addColleaguesToMaster (EngageUser model) {
    MAColleaguesCache.getInstance();
    MAColleaguesCache.addColleaguetoMaster(model);
  }

  public EngageUser getColleagueFromEmailID (String emailID) {
    MAColleaguesCache.getInstance();
    return MAColleaguesCache.getColleagueFromEmailID(emailID);
  }

  /**
   * Toggles a user or project from the conversation picker list. Users pass when their email is
   * non-null and either valid or backed by a non-empty id, a looser test than the colleague
   * handlers apply; projects are keyed by id in selectedProjects.
   */
  public void handleItemClick (SelectConversationRecyclerAdapter conversationAdapter, int position) {
    // The same watcher is removed twice; removing one that is not registered has no effect, so the
    // single add at the end restores it once.
    ChipTextWatcher copyWatcher=textWatcher;
    removeTextChangedListener(copyWatcher);
    ChipTextWatcher copyWatcher1=textWatcher;
    removeTextChangedListener(copyWatcher1);
    MModel model = conversationAdapter.getConversationList().get(position);
    if (model != null) {
      if (model.objectType == 0) {
        EngageUser user = (EngageUser) model;
        if (user.emailId != null && (Utility.isValidEmail(user.emailId) || (user.id != null && user.id.length() != 0))
            && Cache.selectedComposeUsers.get(user.emailId) == null) {

          int textLength = CalendarUtils.getTrimmedTextLength(this);
          if (textLength - lastChipIndex > 0) {
            Editable text1 = getText().replace(lastChipIndex, getText().toString().length(), "");
            CalendarUtils.setViewSpannableText(text1, this);
          }

          if (Cache.selectedComposeUsers.size() == 1) {
            addSelectedComposeUser(user);
            addChip(user.name.trim() + " ", user);
          } else {
            addChip(user.name.trim() + " ", user);
            addSelectedComposeUser(user);
          }
          lastChipIndex = getText().toString().length();
        } else {

          int textLength = CalendarUtils.getTrimmedTextLength(this);
          if (textLength - lastChipIndex > 0) {
            Editable text1 = getText().replace(lastChipIndex, getText().toString().length(), "");
            CalendarUtils.setViewSpannableText(text1, this);
          }

          UserClickableSpan modelChip = getModelChip(user);
          deleteString(modelChip);
        }
        conversationAdapter.notifyDataSetChanged();
        applyFilter("");
      } else if (model.objectType == 1) {
        Project project = (Project) model;
        // Project path: a project id not yet in selectedProjects becomes a chip; a selected one is
        // found by id and removed.
        if (Cache.selectedProjects.get(project.id) == null) {

          int textLength = CalendarUtils.getTrimmedTextLength(this);
          if (textLength - lastChipIndex > 0) {
            Editable text1 = getText().replace(lastChipIndex, getText().toString().length(), "");
            CalendarUtils.setViewSpannableText(text1, this);
          }

          if (Cache.selectedProjects.size() == 1) {
            addSelectedComposeProject(project);
            addChip(project.name.trim() + " ", project);
          } else {
            addChip(project.name.trim() + " ", project);
            addSelectedComposeProject(project);
          }
          lastChipIndex = getText().toString().length();
        } else {
          int textLength = CalendarUtils.getTrimmedTextLength(this);
          if (textLength - lastChipIndex > 0) {
            Editable text1 = getText().replace(lastChipIndex, getText().toString().length(), "");
            CalendarUtils.setViewSpannableText(text1, this);
          }

          UserClickableSpan modelChip = getModelChip(project);
          deleteString(modelChip);
        }
        conversationAdapter.notifyDataSetChanged();
        applyFilter("");
      }
    }
    // Re-added on every path, including when the clicked model is null or of another type.
    addTextChangedListener(copyWatcher1);
  }

  /**
   * Toggle for the expandable colleague list, with the same rules as addExistingUsersChip but
   * refreshing only colleagueAdapter. colleagueAdapter must be set before this is called, since it
   * is read before any null check.
   */
  public void handleItemUserClick (int groupPosition, int childPosition) {
    MModel model = colleagueAdapter.getChild(groupPosition, childPosition);
    if (model != null && model.objectType == 0) {

      ChipTextWatcher copyWatcher=textWatcher;
      removeTextChangedListener(copyWatcher);

      EngageUser user = (EngageUser) model;
      if (user.emailId != null && Utility.isValidEmail(user.emailId)) {
        if (Cache.selectedComposeUsers.get(user.emailId) == null) {

          int textLength = CalendarUtils.getTrimmedTextLength(this);
          if (textLength - lastChipIndex > 0) {
            Editable text1 = getText().replace(lastChipIndex, getText().toString().length(), "");
            CalendarUtils.setViewSpannableText(text1, this);
          }

          if (Cache.selectedComposeUsers.size() == 1) {
            addSelectedComposeUser(user);
            addChip(user.name.trim() + " ", user);
          } else {
            addChip(user.name.trim() + " ", user);
            addSelectedComposeUser(user);
          }
          lastChipIndex = getText().toString().length();
        } else {
          int textLength = CalendarUtils.getTrimmedTextLength(this);
          if (textLength - lastChipIndex > 0) {
            Editable text1 = getText().replace(lastChipIndex, getText().toString().length(), "");
            CalendarUtils.setViewSpannableText(text1, this);
          }

          UserClickableSpan modelChip = getModelChip(user);
          deleteString(modelChip);
        }
      } else {
        int textLength = CalendarUtils.getTrimmedTextLength(this);
        if (textLength - lastChipIndex > 0) {
          Editable text1 = getText().replace(lastChipIndex, getText().toString().length(), "");
          CalendarUtils.setViewSpannableText(text1, this);
        }

        UserClickableSpan modelChip = getModelChip(user);
        deleteString(modelChip);
      }

      if (colleagueAdapter != null) {
        colleagueAdapter.notifyDataSetChanged();
        applyFilter("");
      }

      addTextChangedListener(copyWatcher);
    }
  }

  /**
   * coworkerAdapter must be set. The click mode is passed through: addUserFromSearchView treats 0
   * as replace-all and any other value as add.
   */
  public void handleSectionItemClick (int position, int modeClick) {
    MModel model = coworkerAdapter.getItem(position);
    if (model != null && model.objectType == 0) {
      addUserFromSearchView(model, modeClick);
    }
  }

  /**
   * Toggles a project chip. With modClick 0 the selection is replaced: the project map and the
   * text are cleared, so this project ends as the only chip. A null project takes the removal
   * path, where getModelChip returns null and only the trim of typed text happens.
   */
  public void handleItemProjectClick (Project project, int modClick) {

    ChipTextWatcher copyWatcher=textWatcher;
    removeTextChangedListener(copyWatcher);
    if (project != null && Cache.selectedProjects.get(project.id) == null) {

      int textLength = CalendarUtils.getTrimmedTextLength(this);
      if (textLength - lastChipIndex > 0) {
        Editable text1 = getText().replace(lastChipIndex, getText().toString().length(), "");
        CalendarUtils.setViewSpannableText(text1, this);
      }

      if (modClick == 0) {
        Cache.selectedProjects.clear();
        setText("");
        addChip(project.name.trim() + " ", project);
        addSelectedComposeProject(project);
      } else {
        if (Cache.selectedProjects.size() == 1) {
          addSelectedComposeProject(project);
          addChip(project.name.trim() + " ", project);
        } else {
          addChip(project.name.trim() + " ", project);
          addSelectedComposeProject(project);
        }
      }

      lastChipIndex = getText().toString().length();
    } else {

      int textLength = CalendarUtils.getTrimmedTextLength(this);
      if (textLength - lastChipIndex > 0) {
        Editable text1 = getText().replace(lastChipIndex, getText().toString().length(), "");
        CalendarUtils.setViewSpannableText(text1, this);
      }

      UserClickableSpan modelChip = getModelChip(project);
      deleteString(modelChip);
    }

    // Only the conversation adapter is refreshed here, after its filter is cleared.
    if (conversationAdapter != null) {
      applyFilter("");
      conversationAdapter.notifyDataSetChanged();
    }

    addTextChangedListener(copyWatcher);
  }

  /**
   * Toggles a resource chip keyed by getId in selectedResources; removal goes through the
   * ResourceClickableSpan overloads of getModelChip and deleteString.
   */
  public void handleItemResourceClick (ResourceModel project) {

    ChipTextWatcher copyWatcher=textWatcher;
    removeTextChangedListener(copyWatcher);
    if (project != null && Cache.selectedResources.get(project.getId()) == null) {

      int textLength = CalendarUtils.getTrimmedTextLength(this);
      if (textLength - lastChipIndex > 0) {
        Editable text1 = getText().replace(lastChipIndex, getText().toString().length(), "");
        CalendarUtils.setViewSpannableText(text1, this);
      }

      if (Cache.selectedProjects.size() == 1) {
        addSelectedComposeResource(project);
        addChip(project.getName().trim() + " ", project);
      } else {
        addChip(project.getName().trim() + " ", project);
        addSelectedComposeResource(project);
      }

      lastChipIndex = getText().toString().length();
    } else {

      int textLength = CalendarUtils.getTrimmedTextLength(this);
      if (textLength - lastChipIndex > 0) {
        Editable text1 = getText().replace(lastChipIndex, getText().toString().length(), "");
        CalendarUtils.setViewSpannableText(text1, this);
      }

      ResourceClickableSpan modelChip = getModelChip(project);
      deleteString(modelChip);
    }

    if (resourceAdapter != null) {
      applyFilter("");
      resourceAdapter.notifyData();
    }

    addTextChangedListener(copyWatcher);
  }

  /**
   * Location toggle: modClick 0 clears selectedLocation and the text so only this location stays,
   * any other value adds it beside existing chips; an already selected location is removed by its
   * id.
   */
  public void handleItemLocationClick (OfficeLocationModelLite project, int modClick) {

    ChipTextWatcher copyWatcher=textWatcher;
    removeTextChangedListener(copyWatcher);
    if (project != null && Cache.selectedLocation.get(project.getId()) == null) {

      int textLength = CalendarUtils.getTrimmedTextLength(this);
      if (textLength - lastChipIndex > 0) {
        Editable text1 = getText().replace(lastChipIndex, getText().toString().length(), "");
        CalendarUtils.setViewSpannableText(text1, this);
      }

      if (modClick == 0) {
        Cache.selectedLocation.clear();
        setText("");
        addChip(project.getName().trim() + " ", project);
        addSelectedComposeLocation(project);
      } else {
        if (Cache.selectedLocation.size() == 1) {
          addSelectedComposeLocation(project);
          addChip(project.getName().trim() + " ", project);
        } else {
          addChip(project.getName().trim() + " ", project);
          addSelectedComposeLocation(project);
        }
      }

      lastChipIndex = getText().toString().length();
    } else {

      int textLength = CalendarUtils.getTrimmedTextLength(this);
      if (textLength - lastChipIndex > 0) {
        Editable text1 = getText().replace(lastChipIndex, getText().toString().length(), "");
        CalendarUtils.setViewSpannableText(text1, this);
      }

      LocationClickableSpan modelChip = getModelChip(project);
      deleteString(modelChip);
    }

    if (locationAdapter != null) {
      applyFilter("");
      locationAdapter.notifyDataSetChanged();
    }

    addTextChangedListener(copyWatcher);
  }

  /**
   * Removes the selection entry that matches a deleted chip. It iterates a clone, because
   * removeSelectedComposeUser changes the live static map. The location map is used when
   * isLocation is set; otherwise the user map (mode 0) or project map (mode 1); the resource map
   * only when neither applies. Location and resource entries match on trimmed id alone; user and
   * project entries also need the trimmed names to match.
   */
  public void deleteFromHashMap (String val, int selectedMessageMode, String id) {
    HashMap<String, OfficeLocationModelLite> tempLocationHashMap=null;
    HashMap<String, ResourceModel> tempResourceHashMap=null;
    if (isLocation){
       tempLocationHashMap =
          (HashMap<String, OfficeLocationModelLite>) getSeletcedLocationHashMap().clone();
    }
    if (isResource){
      tempResourceHashMap =
          (HashMap<String, ResourceModel>) getSeletcedResourceHashMap().clone();
    }

    HashMap<String, String> tempHashMap = null;
    // A mode other than 0 or 1, such as the -1 the location and resource deleteString overloads
    // pass, leaves this map null.
    if (selectedMessageMode == 0) {
      tempHashMap = (HashMap<String, String>) getSeletcedUserHashMap().clone();
    } else if (selectedMessageMode == 1) {
      tempHashMap = (HashMap<String, String>) getSeletcedProjectHashMap().clone();
    }
    if (tempLocationHashMap!=null){
      Set<Map.Entry<String, OfficeLocationModelLite>> set11 = tempLocationHashMap.entrySet();
      Iterator<Map.Entry<String, OfficeLocationModelLite>> it = set11.iterator();
      while (it.hasNext()) {
        Map.Entry<String, OfficeLocationModelLite> me = it.next();
        // id.trim() must equal the key; the location deleteString passes the location's getId as
        // the id.
        if (id.trim().equals(me.getKey())) {
          removeSelectedComposeUser(me.getKey(), selectedMessageMode);
        }
      }

    }
    else
      if (tempHashMap!=null){
        Set<Map.Entry<String, String>> set1 = tempHashMap.entrySet();
        Iterator<Map.Entry<String, String>> it = set1.iterator();
        while (it.hasNext()) {
          Map.Entry<String, String> me = it.next();
          if (selectedMessageMode == 0) {

            // Users are matched by email, the map key, and by display name, the map value, after
            // trimming.
            if (TextUtils.equals(me.getKey(), id) && val.trim().equals(me.getValue().trim())) {
              removeSelectedComposeUser(me.getKey(), selectedMessageMode);
            }
          } else {
            // Projects must match both name and id. The id is compared by value.
            if (TextUtils.equals(me.getKey(), id) && val.trim().equals(me.getValue().trim())) {
              removeSelectedComposeUser(me.getKey(), selectedMessageMode);
            }
          }

        }

      }
    else
        if (tempResourceHashMap!=null){
          Set<Map.Entry<String, ResourceModel>> set11 = tempResourceHashMap.entrySet();
          Iterator<Map.Entry<String, ResourceModel>> it = set11.iterator();
          while (it.hasNext()) {
            Map.Entry<String, ResourceModel> me = it.next();
            if (id.trim().equals(me.getKey())) {
              removeSelectedComposeUser(me.getKey(), selectedMessageMode);
            }
          }

        }

    // Afterwards the cursor goes to the end of the text, after every chip.
    updateQuickContactList();
    setCursorVisible(true);
    setSelection(this.getText().length());
  }

  /**
   * Deletes a location chip: cuts its text and trailing space, rewrites the field, updates
   * spanStartIndex or fires the count callback when no location chip is left, then drops the
   * matching selectedLocation entry.
   */
  public void deleteString (LocationClickableSpan toDelete) {
    if (toDelete == null) return;
    String val = "";
    int selectedMessageMode=-1;
    String id = "";
    OfficeLocationModelLite searchResultModel = toDelete.location;
    val = searchResultModel.getName();
    id = searchResultModel.getId();
    final int start = getChipStart(toDelete);
    final int end = getChipEnd(toDelete);
    final int deleteEnd = end + 1; // also delete the trailing space

    String tempWord = "";
    isTextDeletedFromTouch = true;

    isTextAdditionInProgress = true;
    SpannableStringBuilder sb = new SpannableStringBuilder(this.getText());
    // If the chip ends the text with no space after it, end + 1 is past the text and the builder
    // throws; the fallback then cuts only the chip. E.g. "Paris" with a chip over 0 to 5:
    // subSequence(0, 6) fails and replace(0, 5, "") leaves "". The min and max keep the smaller
    // offset first in both calls.
    try {
      tempWord = sb.subSequence(Math.min(start, deleteEnd),
          Math.max(start, deleteEnd)).toString();
      sb.replace(Math.min(start, deleteEnd), Math.max(start, deleteEnd), "");
    } catch (Exception e) {
      sb.replace(Math.min(start, end), Math.max(start, end), "");
    }

    // setSpannableText also recomputes lastChipIndex and, when no chip of this type is left,
    // clears the selection map for the mode and refreshes its adapter.
    ChipTextWatcher copyWatcher=textWatcher;
    removeTextChangedListener(copyWatcher);
    setSpannableText(sb);
    addTextChangedListener(copyWatcher);

    // Spans are read from the local builder, which holds the same text as the field. With location
    // chips left, spanStartIndex is the trimmed text length minus the last chip's name length;
    // with none, the count callback fires.
    LocationClickableSpan[] chips = sb.getSpans(0, sb.length(), LocationClickableSpan.class);
    if (chips.length > 0) {
      OfficeLocationModelLite model =
          chips[chips.length - 1].location;
      tempWord=model.getName();


      spanStartIndex = sb.toString().trim().length() - tempWord.length();
    } else {
      if (countChangeCallback != null) {
        countChangeCallback.userCountChange();
      }
    }


    // The selection mode stays -1, so deleteFromHashMap matches on the location id alone.
    deleteFromHashMap(val,selectedMessageMode, id);
    // Both flags are cleared last; setSpannableText above had already cleared
    // isTextAdditionInProgress through resetFlags.
    isTextDeletedFromTouch = false;
    isTextAdditionInProgress = false;
  }

  /**
   * Same steps as the location overload, for a ResourceClickableSpan and the selectedResources
   * map.
   */
  public void deleteString (ResourceClickableSpan toDelete) {
    if (toDelete == null) return;
    String val = "";
    int selectedMessageMode=-1;
    String id = "";
    ResourceModel searchResultModel = toDelete.resource;
    val = searchResultModel.getName();
    id = searchResultModel.getId();
    final int start = getChipStart(toDelete);
    final int end = getChipEnd(toDelete);
    final int deleteEnd = end + 1; // also delete the trailing space

    String tempWord = "";
    isTextDeletedFromTouch = true;

    isTextAdditionInProgress = true;
    SpannableStringBuilder sb = new SpannableStringBuilder(this.getText());
    try {
      tempWord = sb.subSequence(Math.min(start, deleteEnd),
          Math.max(start, deleteEnd)).toString();
      sb.replace(Math.min(start, deleteEnd), Math.max(start, deleteEnd), "");
    } catch (Exception e) {
      sb.replace(Math.min(start, end), Math.max(start, end), "");
    }

    ChipTextWatcher copyWatcher=textWatcher;
    removeTextChangedListener(copyWatcher);
    setSpannableText(sb);
    addTextChangedListener(copyWatcher);

    ResourceClickableSpan[] chips = sb.getSpans(0, sb.length(), ResourceClickableSpan.class);
    if (chips.length > 0) {
      ResourceModel model =
          chips[chips.length - 1].resource;
      tempWord=model.getName();


      spanStartIndex = sb.toString().trim().length() - tempWord.length();
    } else {
      if (countChangeCallback != null) {
        countChangeCallback.userCountChange();
      }
    }


    deleteFromHashMap(val,selectedMessageMode, id);
    isTextDeletedFromTouch = false;
    isTextAdditionInProgress = false;
  }

  /**
   * Deletes a user or project chip. A user is later matched in selectedComposeUsers by email and
   * name (mode 0), a project in selectedProjects by id and name (mode 1). Any other objectType
   * leaves mode -1, so deleteFromHashMap finds no user or project map to search.
   */
  public void deleteString (final UserClickableSpan toDelete) {

    if (toDelete == null) return;
    String val1 = "";
    int selectedMessageMode = -1;
    String id="";
    MModel model1 = toDelete.model;
    if (model1.objectType == 0) {
      EngageUser searchResultModel = (EngageUser) model1;
      val1 = searchResultModel.name;
      id = searchResultModel.emailId;
      selectedMessageMode = 0;
    } else if (model1.objectType == 1) {
      Project searchResultModel = (Project) model1;
      val1 = searchResultModel.name;
      id = searchResultModel.id;
      selectedMessageMode = 1;
    }
    final String val=val1;

    final int start = getChipStart(toDelete);
    final int end = getChipEnd(toDelete);
    final int deleteEnd = end + 1; // also delete the trailing space

    String tempWord = "";
    isTextDeletedFromTouch = true;

    isTextAdditionInProgress = true;
    SpannableStringBuilder sb = new SpannableStringBuilder(this.getText());
    // Same bounds handling as the location overload: the trailing space is cut too, or only the
    // chip when it ends the text.
    try {
      tempWord = sb.subSequence(Math.min(start, deleteEnd),
          Math.max(start, deleteEnd)).toString();
      sb.replace(Math.min(start, deleteEnd), Math.max(start, deleteEnd), "");
    } catch (Exception e) {
      sb.replace(Math.min(start, end), Math.max(start, end), "");
    }

    ChipTextWatcher copyWatcher=textWatcher;
    removeTextChangedListener(copyWatcher);
    setSpannableText(sb);
    addTextChangedListener(copyWatcher);

    UserClickableSpan[] chips = sb.getSpans(0, sb.length(), UserClickableSpan.class);
    if (chips.length > 0) {
      MModel model =
          chips[chips.length - 1].model;

      tempWord = "";
      if (model.objectType == 0) {
        EngageUser searchResultModel = (EngageUser) model;
        tempWord = searchResultModel.name;

      } else if (model.objectType == 1) {
        Project searchResultModel = (Project) model;
        tempWord = searchResultModel.name;

      }

      // Example: after a deletion leaves "Ann Bob Lee " with chips on "Ann" and "Bob Lee", the
      // trimmed text is 11 long and the last chip's name 7, so spanStartIndex is 4, where "Bob
      // Lee" starts. With no user chips left the count callback fires instead.
      spanStartIndex = sb.toString().trim().length() - tempWord.length();
    } else {
      if (countChangeCallback != null) {
        countChangeCallback.userCountChange();
      }
    }


    deleteFromHashMap(val,selectedMessageMode, id);
    isTextDeletedFromTouch = false;
    isTextAdditionInProgress = false;

  }

  /**
   * Appends text (callers pass the name plus a space) and, when the character before the chip end
   * is a space, turns the newly appended run into a chip via addOrCheckSpannable. setSpannableText
   * moves the cursor to the end, so the selection end used below is the text length. E.g. "Ann "
   * plus "Bob " gives "Ann Bob ", index 8, and character 7 is a space, so addOrCheckSpannable runs
   * with start 8. Returns the full text, or "" for a null model.
   */
  public String addChip (CharSequence text, MModel model) {
    String result = "";
    if (model == null) return result;
    if (model.objectType == 0) {
      EngageUser user = (EngageUser) model;
      SpannableStringBuilder sb = new SpannableStringBuilder(this.getText());
      sb.append(text);
      setSpannableText(sb);
      result = sb.toString();
      // setSpannableText has just run resetFlags, so isTextAdditionInProgress is false here and
      // the length test decides.
      if (!isTextAdditionInProgress && (stringLength < result.length())) {
        if (TextUtils.isEmpty(result.trim())) {
          return result;
        }

        int index = (isContactAddedFromDb) ? result.length()
                : this.getSelectionEnd();
        // A selection end of 0 or less gives no usable cursor, so the text end is used.
        if (this.getSelectionEnd() <= 0) {
          index = result.length();
        }

        // Clamped to at least 1 so charAt(index - 1) stays in range.
        index = (index < 1) ? 1 : index;
        Character chr = result.charAt(index - 1);


        // Only a run that ends in a space becomes a chip; the flag is held while the span is built
        // and cleared after.
        if ((Character.toString(chr).equals(" "))) {
          isTextAdditionInProgress = true;
          addOrCheckSpannable(this.getText(), index, user);
          isTextAdditionInProgress = false;
        }
      }
    } else if (model.objectType == 1) {
      // Project path: the same steps, with the project model handed to addOrCheckSpannable.
      Project project = (Project) model;
      SpannableStringBuilder sb = new SpannableStringBuilder(this.getText());
      sb.append(text);
      setSpannableText(sb);
      result = sb.toString();
      if (!isTextAdditionInProgress && (stringLength < result.length())) {
        if (TextUtils.isEmpty(result.trim())) {
          return result;
        }

        int index = (isContactAddedFromDb) ? result.length()
                : this.getSelectionEnd();
        if (this.getSelectionEnd() <= 0) {
          index = result.length();
        }

        index = (index < 1) ? 1 : index;
        Character chr = result.charAt(index - 1);


        if ((Character.toString(chr).equals(" "))) {
          isTextAdditionInProgress = true;
          addOrCheckSpannable(this.getText(), index, project);
          isTextAdditionInProgress = false;
        }
      }
    }
    return result;
  }

  /**
   * Resource variant of addChip. Unlike the model overload it returns "" when
   * isTextAdditionInProgress is set, and it builds the chip through addOrCheckSpannableResource.
   */
  public String addChip (CharSequence text, ResourceModel location) {
    String result = "";
    if (location == null) return result;

      SpannableStringBuilder sb = new SpannableStringBuilder(this.getText());
      sb.append(text);
      setSpannableText(sb);
      result = sb.toString();
      if (isTextAdditionInProgress) {
        return "";
      }
      if (stringLength < result.length()) {
        if (TextUtils.isEmpty(result.trim())) {
          return result;
        }

        int index = (isContactAddedFromDb) ? result.length()
            : this.getSelectionEnd();
        if (this.getSelectionEnd() <= 0) {
          index = result.length();
        }

        index = (index < 1) ? 1 : index;
        Character chr = result.charAt(index - 1);


        if ((Character.toString(chr).equals(" "))) {
          isTextAdditionInProgress = true;
          addOrCheckSpannableResource(this.getText(), index, location);
          isTextAdditionInProgress = false;
        }
      }

    return result;
  }

  /**
   * Location variant of addChip; it builds the chip through addOrCheckSpannableLocation with the
   * same index rules.
   */
  public String addChip (CharSequence text, OfficeLocationModelLite location) {
    String result = "";
    if (location == null) return result;

    SpannableStringBuilder sb = new SpannableStringBuilder(this.getText());
    sb.append(text);
    setSpannableText(sb);
    result = sb.toString();
    if (isTextAdditionInProgress) {
      return "";
    }
    if (stringLength < result.length()) {
      if (TextUtils.isEmpty(result.trim())) {
        return result;
      }

      int index = (isContactAddedFromDb) ? result.length()
          : this.getSelectionEnd();
      if (this.getSelectionEnd() <= 0) {
        index = result.length();
      }

      index = (index < 1) ? 1 : index;
      Character chr = result.charAt(index - 1);


      if ((Character.toString(chr).equals(" "))) {
        isTextAdditionInProgress = true;
        addOrCheckSpannableLocation(this.getText(), index, location);
        isTextAdditionInProgress = false;
      }
    }

    return result;
  }

  /**
   * Location version of the chip builder: turns the text between the end of the last chip and
   * start - 1 into a LocationClickableSpan chip. The location needs a non-null name and a
   * non-empty id; otherwise that run is removed from the text.
   */
  public void addOrCheckSpannableLocation (CharSequence editable1, int start, OfficeLocationModelLite searchResultModel) {

    if (searchResultModel == null) return;

    String editable = "";
    int index1 = 0;
    boolean isFromFocus = false;
    CharSequence editable2 = editable1;
    // With no text passed the current text and cursor are used, and blank text clears
    // selectedComposeUsers instead of building a chip.
    if (editable1 == null) {
      editable2 = this.getText();
      index1 = this.getSelectionEnd();
      index1 = (index1 < 1) ? 1 : index1;
      editable = this.getText().toString();
      if (TextUtils.isEmpty(editable.trim())) {
        Cache.selectedComposeUsers.clear();
        updateQuickContactList();
        return;
      }
      isFromFocus = true;
    } else {
      editable = editable1.toString();
      index1 = start - 1;
    }
    // nearest comma before the selection
    int commaIndex = index1 - 1;
    // E.g. "a,b c" with index1 4 stops at 1; with no comma it ends at -1 and is clamped to 0. The
    // result bounds the span search only when the cursor is not at the text end.
    while (commaIndex >= 0 && editable.charAt(commaIndex) != ',') {
      commaIndex = commaIndex - 1;
    }
    if (commaIndex < 0) {
      commaIndex = 0;
    }


    SpannableStringBuilder sb = new SpannableStringBuilder(editable2);
    // On the addChip path the cursor is at the end, so the whole text is searched. Every
    // ClickableSpan counts, including chips of the other types.
    ClickableSpan[] spans = sb.getSpans(0, (getSelectionEnd() < editable.length()) ? commaIndex : sb.length(), ClickableSpan.class);
    int lastSpanIndex = 0;
    boolean spaceInserted = false;
    // lastSpanIndex is where the new chip starts: 0 with no chips, else just past the last chip
    // end. If the character there is not a comma a space is inserted into the builder and index1
    // shifts by one; a comma is stepped over instead. E.g. "Ann Bob " with a chip on 0 to 3: a
    // space goes in at 3, lastSpanIndex becomes 4 and index1 8.
    if (spans.length > 0) {
      int max = 0;
      for (int i = 0; i < spans.length; i++) {
        int end1 = sb.getSpanEnd(spans[i]);
        if (max < end1) {
          max = end1;
        }
      }

      if (max < editable.length()) {
        if (editable.charAt(max) != ',') {
          sb.insert(max, " ");
          max = max + 1;
          index1 = index1 + 1;
          spaceInserted = true;
        } else {
          max = max + 1;
        }
      }
      lastSpanIndex = max;
    }

    // On the addChip path index1 is start - 1, the offset of the trailing space, so the chip
    // covers the name without that space.
    if (index1 > -1 && lastSpanIndex > -1) {
      if (isFromFocus) {
        ClickableSpan[] typedSpans = spaceInserted
            ? sb.getSpans(lastSpanIndex - 1, index1 - 1, ClickableSpan.class)
            : sb.getSpans(lastSpanIndex, index1, ClickableSpan.class);
        if (typedSpans.length <= 0 && index1 > lastSpanIndex) {
          sb.replace(lastSpanIndex, index1, " ");
        }
        return;
      }
      // True when the run from lastSpanIndex to index1 holds at least one character: with
      // lastSpanIndex 4, index1 5 gives |4 - 1 - 5| = 2, while index1 4 gives 1 and nothing is
      // done.
      if (Math.abs(lastSpanIndex - 1 - index1) > 1) {
        String substring = "";
        // substring is read from editable, the text before any inserted space, so with
        // spaceInserted both bounds move back one to cover the same characters as the builder
        // range.
        if (spaceInserted) {
          substring = editable.substring(lastSpanIndex - 1, index1 - 1 );
        } else {
          substring = editable.substring(lastSpanIndex, index1);
        }

        // A run of only spaces is collapsed: lastSpanIndex through index1, inclusive, becomes a
        // single space.
        if (substring.trim().length() == 0) {
          sb.replace(lastSpanIndex, index1 + 1, " ");
        } else {
          int length1 = substring.length();
          // If the label ends in a space it is re-read one position earlier; this changes only the
          // label drawn, not the span bounds.
          if (substring.charAt(length1 - 1) == ' '){
            if (lastSpanIndex - 1 >= 0){
              if (index1 - 1 >= 0)
                substring = editable.substring(lastSpanIndex - 1, index1 - 1);
            }
          }
          if ((searchResultModel.getName() != null) && (searchResultModel.getId() != null) && searchResultModel.getId().length() != 0) {
            BitmapDrawable bitmapDrawable = createChipDrawable(substring);
            bitmapDrawable.setBounds(0, 0, bitmapDrawable.getIntrinsicWidth(), bitmapDrawable.getIntrinsicHeight());
            // The ImageSpan draws the label bitmap in place of the text, and the clickable span on
            // the same range carries the model that getModelChip, deleteString and onLongPress
            // look up. LinkMovementMethod lets clickable spans receive clicks.
            sb.setSpan(new ImageSpan(bitmapDrawable), lastSpanIndex, index1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            setMovementMethod(LinkMovementMethod.getInstance());
            spanStartIndex = lastSpanIndex;
            sb.setSpan(new LocationClickableSpan(searchResultModel), lastSpanIndex, index1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
          } else {
            this.getText().toString().replace(substring, "");
            sb.replace(lastSpanIndex, index1, "");
          }
        }

      }
      // Only the non-focus path reaches this point; the builder, with its new spans and any
      // inserted space, replaces the field text.
      setSpannableText(sb);
      isTextAdditionInProgress = false;
    }
  }

  /**
   * Resource version of the chip builder, with the location version's steps, except that only
   * ResourceClickableSpan chips are searched, so chips of other types do not move lastSpanIndex,
   * and the new chip is a ResourceClickableSpan.
   */
  public void addOrCheckSpannableResource (CharSequence editable1, int start, ResourceModel searchResultModel) {

    if (searchResultModel == null) return;

    String editable = "";
    int index1 = 0;
    boolean isFromFocus = false;
    CharSequence editable2 = editable1;
    if (editable1 == null) {
      editable2 = this.getText();
      index1 = this.getSelectionEnd();
      index1 = (index1 < 1) ? 1 : index1;
      editable = this.getText().toString();
      if (TextUtils.isEmpty(editable.trim())) {
        Cache.selectedComposeUsers.clear();
        updateQuickContactList();
        return;
      }
      isFromFocus = true;
    } else {
      editable = editable1.toString();
      index1 = start - 1;
    }
    // nearest comma before the selection
    int commaIndex = index1 - 1;
    while (commaIndex >= 0 && editable.charAt(commaIndex) != ',') {
      commaIndex = commaIndex - 1;
    }
    if (commaIndex < 0) {
      commaIndex = 0;
    }


    SpannableStringBuilder sb = new SpannableStringBuilder(editable2);
    ResourceClickableSpan[] spans = sb.getSpans(0, (getSelectionEnd() < editable.length()) ? commaIndex : sb.length(), ResourceClickableSpan.class);
    int lastSpanIndex = 0;
    boolean spaceInserted = false;
    if (spans.length > 0) {
      int max = 0;
      for (int i = 0; i < spans.length; i++) {
        int end1 = sb.getSpanEnd(spans[i]);
        if (max < end1) {
          max = end1;
        }
      }

      if (max < editable.length()) {
        if (editable.charAt(max) != ',') {
          sb.insert(max, " ");
          max = max + 1;
          index1 = index1 + 1;
          spaceInserted = true;
        } else {
          max = max + 1;
        }
      }
      lastSpanIndex = max;
    }

    if (index1 > -1 && lastSpanIndex > -1) {
      if (isFromFocus) {
        ResourceClickableSpan[] typedSpans = spaceInserted
            ? sb.getSpans(lastSpanIndex - 1, index1 - 1, ResourceClickableSpan.class)
            : sb.getSpans(lastSpanIndex, index1, ResourceClickableSpan.class);
        if (typedSpans.length <= 0 && index1 > lastSpanIndex) {
          sb.replace(lastSpanIndex, index1, " ");
        }
        return;
      }
      if (Math.abs(lastSpanIndex - 1 - index1) > 1) {
        String substring = "";
        if (spaceInserted) {
          substring = editable.substring(lastSpanIndex - 1, index1 - 1 );
        } else {
          substring = editable.substring(lastSpanIndex, index1);
        }

        if (substring.trim().length() == 0) {
          sb.replace(lastSpanIndex, index1 + 1, " ");
        } else {
          int length1 = substring.length();
          if (substring.charAt(length1 - 1) == ' '){
            if (lastSpanIndex - 1 >= 0){
              if (index1 - 1 >= 0)
                substring = editable.substring(lastSpanIndex - 1, index1 - 1);
            }
          }
          if ((searchResultModel.getName() != null) && (searchResultModel.getId() != null) && searchResultModel.getId().length() != 0) {
            BitmapDrawable bitmapDrawable = createChipDrawable(substring);
            bitmapDrawable.setBounds(0, 0, bitmapDrawable.getIntrinsicWidth(), bitmapDrawable.getIntrinsicHeight());
            sb.setSpan(new ImageSpan(bitmapDrawable), lastSpanIndex, index1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            setMovementMethod(LinkMovementMethod.getInstance());
            spanStartIndex = lastSpanIndex;
            sb.setSpan(new ResourceClickableSpan(searchResultModel), lastSpanIndex, index1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
          } else {
            this.getText().toString().replace(substring, "");
            sb.replace(lastSpanIndex, index1, "");
          }
        }

      }
      setSpannableText(sb);
      isTextAdditionInProgress = false;
    }
  }

  /**
   * Builds a user or project chip over the text between the last chip and start - 1, the position
   * of the trailing space. Models of any other objectType return at once. The steps match the
   * location and resource versions; only the validity test and the span's model differ.
   */
  public void addOrCheckSpannable (CharSequence editable1, int start, MModel searchResultModel1) {

    if (searchResultModel1 == null) return;
    int selectedMessageMode = -1;
    if (searchResultModel1.objectType == 0) {
      selectedMessageMode = 0;
    } else if (searchResultModel1.objectType == 1) {
      selectedMessageMode = 1;
    } else {
      return;
    }
    String editable = "";
    int index1 = 0;
    boolean isFromFocus = false;
    CharSequence editable2 = editable1;
    // With no text passed, blank field text clears the user map (mode 0) or the project map (mode
    // 1) and returns.
    if (editable1 == null) {
      editable2 = this.getText();
      index1 = this.getSelectionEnd();
      index1 = (index1 < 1) ? 1 : index1;
      editable = this.getText().toString();
      if (TextUtils.isEmpty(editable.trim())) {
        if (selectedMessageMode == 0) {
          Cache.selectedComposeUsers.clear();
        } else {
          Cache.selectedProjects.clear();
        }
        updateQuickContactList();
        return;
      }
      isFromFocus = true;
    } else {
      editable = editable1.toString();
      index1 = start - 1;
    }
    // nearest comma before the selection
    int commaIndex = index1 - 1;
    while (commaIndex >= 0 && editable.charAt(commaIndex) != ',') {
      commaIndex = commaIndex - 1;
    }
    if (commaIndex < 0) {
      commaIndex = 0;
    }


    SpannableStringBuilder sb = new SpannableStringBuilder(editable2);
    ClickableSpan[] spans = sb.getSpans(0, (getSelectionEnd() < editable.length()) ? commaIndex : sb.length(), ClickableSpan.class);
    int lastSpanIndex = 0;
    boolean spaceInserted = false;
    if (spans.length > 0) {
      int max = 0;
      for (int i = 0; i < spans.length; i++) {
        int end1 = sb.getSpanEnd(spans[i]);
        if (max < end1) {
          max = end1;
        }
      }

      if (max < editable.length()) {
        if (editable.charAt(max) != ',') {
          sb.insert(max, " ");
          max = max + 1;
          index1 = index1 + 1;
          spaceInserted = true;
        } else {
          max = max + 1;
        }
      }
      lastSpanIndex = max;
    }

    if (index1 > -1 && lastSpanIndex > -1) {
      if (isFromFocus) {
        ClickableSpan[] typedSpans = spaceInserted
            ? sb.getSpans(lastSpanIndex - 1, index1 - 1, ClickableSpan.class)
            : sb.getSpans(lastSpanIndex, index1, ClickableSpan.class);
        if (typedSpans.length <= 0 && index1 > lastSpanIndex) {
          sb.replace(lastSpanIndex, index1, " ");
        }
        return;
      }
      if (Math.abs(lastSpanIndex - 1 - index1) > 1) {
        String substring = "";
        if (spaceInserted) {
          substring = editable.substring(lastSpanIndex - 1, index1 - 1 );
        } else {
          substring = editable.substring(lastSpanIndex, index1);
        }

        if (substring.trim().length() == 0) {
          sb.replace(lastSpanIndex, index1 + 1, " ");
        } else {
          int length1 = substring.length();
          if (substring.charAt(length1 - 1) == ' '){
            if (lastSpanIndex - 1 >= 0){
              if (index1 - 1 >= 0)
                substring = editable.substring(lastSpanIndex - 1, index1 - 1);
            }
          }
          // Users qualify with a non-null email that is valid or paired with a non-empty id;
          // projects with a non-empty name. A model that fails has its run cut from the text
          // instead.
          if (selectedMessageMode == 0) {
            EngageUser user = (EngageUser) searchResultModel1;
            if (user.emailId != null && (Utility.isValidEmail(user.emailId) || (user.id != null && user.id.length() != 0))) {
              BitmapDrawable bitmapDrawable = createChipDrawable(substring);
              bitmapDrawable.setBounds(0, 0, bitmapDrawable.getIntrinsicWidth(), bitmapDrawable.getIntrinsicHeight());
              sb.setSpan(new ImageSpan(bitmapDrawable), lastSpanIndex, index1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
              setMovementMethod(LinkMovementMethod.getInstance());
              spanStartIndex = lastSpanIndex;
              // Users and projects both use UserClickableSpan; the objectType of its model tells
              // them apart later.
              sb.setSpan(new UserClickableSpan(searchResultModel1), lastSpanIndex, index1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
              this.getText().toString().replace(substring, "");
              sb.replace(lastSpanIndex, index1, "");

            }
          } else {
            if (((Project) searchResultModel1).name != null && ((Project) searchResultModel1).name.length() > 0) {
              BitmapDrawable bitmapDrawable = createChipDrawable(substring);
              bitmapDrawable.setBounds(0, 0, bitmapDrawable.getIntrinsicWidth(), bitmapDrawable.getIntrinsicHeight());
              sb.setSpan(new ImageSpan(bitmapDrawable), lastSpanIndex, index1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
              setMovementMethod(LinkMovementMethod.getInstance());
              spanStartIndex = lastSpanIndex;
              sb.setSpan(new UserClickableSpan(searchResultModel1), lastSpanIndex, index1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
              this.getText().toString().replace(substring, "");
              sb.replace(lastSpanIndex, index1, "");

            }
          }


        }

      }
      setSpannableText(sb);
      isTextAdditionInProgress = false;
    }
  }

  /**
   * Sends the filter text to the adapter for the current mode, checking location, resource and
   * direct message in that order. While isUpdatingText is set, the location, resource and coworker
   * filters get "" instead; the colleague, conversation and project filters always get edit.
   */
  public final void applyFilter (String edit) {

    if (isLocation){
      if (locationAdapter != null) {
        locationAdapter.getFilter().filter(isUpdatingText ? "" :edit);
      }
    }
    else
    if (isResource){
      if (resourceAdapter != null) {
        resourceAdapter.getFilter().filter(isUpdatingText ? "" :edit);
      }
    }
    else
    if (isDirectMessage) {
      if (coworkerAdapter != null) {
        coworkerAdapter.getFilter().filter(isUpdatingText ? "" :edit);
      }
    } else {
      // Outside the special modes the first non-null of the colleague, conversation, project and
      // coworker adapters is filtered.
      if (colleagueAdapter != null) {
        colleagueAdapter.getFilter().filter(edit);
      } else if (conversationAdapter != null) {
        conversationAdapter.getFilter().filter(edit);
      } else if (projectAdapter != null) {
        projectAdapter.getFilter().filter(edit);
      }else if (coworkerAdapter != null) {
        coworkerAdapter.getFilter().filter(isUpdatingText ? "" :edit);
      }
    }
  }

  /**
   * Enter key-down events are consumed, so they never reach the text; other keys go to the
   * superclass.
   */
  @Override
  public boolean onKeyDown (final int keyCode, KeyEvent event) {

    if (keyCode == KeyEvent.KEYCODE_ENTER) {
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * Keeps the cursor out of the chips. A selection with neither end at 0 or at the text end is
   * moved to the end; a selection at 0 is moved there too when any user chip exists. E.g. with
   * text length 10 a selection at 4 becomes 10, and the resulting (10, 10) call meets neither
   * test, so no loop follows.
   */
  @Override
  public void onSelectionChanged (int selStart, int selEnd) {
    // String.trim never returns null, so this outer test holds for any text.
    if (((this.getText().toString().trim() != null) || (CalendarUtils.getTrimmedTextLength(this) != 0))) {
      if ((selStart != 0) && (selStart < this.getText().length() && (selEnd != 0 && selEnd < this.getText().length()))) {
        setCursorVisible(true);
        setSelection(this.getText().length());
      } else if ((selStart == 0) && (selEnd == 0)) {
        UserClickableSpan[] chips = getSpannable().getSpans(0, getText().length(), UserClickableSpan.class);
        if (chips.length > 0) {
          setCursorVisible(true);
          setSelection(this.getText().length());
        }
      }
    }
    super.onSelectionChanged(selStart, selEnd);
  }

  public void setData (MASelectColleagueExpandableListAdapter adap, ArrayList<MModel> list) {

    modelList = list;
    colleagueAdapter = adap;
  }

  public void setCustomAdapter (AddCoworkerListAdapter adapter, ArrayList<MModel> list) {
    modelList.clear();
    modelList.addAll(list);
    coworkerAdapter = adapter;
  }

  public void setIsDirectMessage (boolean isDirectMessage) {
    this.isDirectMessage = isDirectMessage;
  }

  public void setIsLocation (boolean isLocation) {
    this.isLocation = isLocation;
  }

  public void setIsResource (boolean isResource) {
    this.isResource = isResource;
  }

  public void updateFromInviteFlag (boolean isFromInvite) {
    this.isFromInvite = isFromInvite;
  }

  /**
   * Shows a non-cancelable notice that the user may not invite others, with the moderated wording
   * when Engage.inviteOtherEmployeesAccess is "M". start, end and text go to the OK listener, the
   * same parameters handleUnauthorizedInvite takes.
   */
  public void showUnauthorizeToInviteDialog (int start, int end, String text) {
    String message = context.getString(R.string.error_not_authorized_to_invite);
    String dialogMessage = Engage.inviteOtherEmployeesAccess.equalsIgnoreCase("M")
        ? context.getString(R.string.error_not_authorized_to_invite_moderate) : message;
    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.customMaterialDialogNoTiitle);
    builder.setMessage(dialogMessage);
    builder.setCancelable(false);
    builder.setPositiveButton(context.getString(R.string.ok), new InviteDialogClickListener(OCCustomMultiAutoCompleteTextView.this, start, end, text));
    UiUtility.showThemeAlertDialog(builder.create(), context, null);
  }

  public void setData (SelectProjectRecyclerAdapter adap, List<Project> modelList) {
    this.modelList.clear();
    this.modelList.addAll(modelList);
    projectAdapter = adap;
  }

  public void setData (SelectConversationRecyclerAdapter adap, ArrayList<MModel> list) {

    modelList = list;
    conversationAdapter = adap;
  }

  public void setData (@Nullable LocationAdapterLite locationAdapterLite, @NotNull ArrayList<OfficeLocationModelLite> locationlist){
    locationAdapter=locationAdapterLite;
  }

  /**
   * Refills resourceList from the given list and keeps the adapter.
   */
  public void setData (ResourceReservationAdapter locationAdapterLite, ArrayList<ResourceModel> locationlist){
    resourceList.clear();
    resourceList.addAll(locationlist);
    resourceAdapter=locationAdapterLite;
  }


  /**
   * Runs the chip check for the active mode before the superclass handles the focus change.
   */
  @Override
  public void onFocusChanged (boolean focused, int direction, Rect previouslyFocusedRect) {

    if (isLocation){
      addOrCheckSpannableLocation(null, 0, null);
    }
    else
    if (isResource){
      addOrCheckSpannableResource(null, 0, null);
    }
    else
      addOrCheckSpannable(null, 0, null);

    super.onFocusChanged(focused, direction, previouslyFocusedRect);
  }

  /**
   * Returns the current text; the argument is not read.
   */
  public Spannable setSpannable (String text) {
    return this.getText();
  }

  /**
   * Single write path for the field text. It resets the flags, replaces the text with the watcher
   * detached and isUpdatingText set, and moves the cursor to the end, then recounts chips of the
   * mode's span type in the passed spannable. With none it zeroes lastChipIndex, clears that
   * mode's selection map, refreshes its adapter (clearing the filter when the field is blank) and
   * fires the count callback if the spannable is empty; otherwise lastChipIndex becomes the chip
   * name total.
   */
  public void setSpannableText(Spannable spannable) {
    resetFlags();
    isUpdatingText = true;

    ChipTextWatcher copyWatcher = this.textWatcher;
    this.removeTextChangedListener(copyWatcher);
    this.setText(spannable);

    // Whitespace-only text is replaced by an empty string, so a field holding only separators ends
    // empty.
    if (TextUtils.isEmpty(this.getText().toString().trim())) {
      this.setText("");
    }

    isUpdatingText = false;
    this.addTextChangedListener(copyWatcher);
    setCursorVisible(true);
    setSelection(getText().toString().length());

    if (isLocation) {
      LocationClickableSpan[] chips = spannable.getSpans(0, spannable.length(), LocationClickableSpan.class);

      if (chips.length == 0) {
        lastChipIndex = 0;
        if (spannable.length() == 0)
          setSelection(lastChipIndex);

        Cache.selectedLocation.clear();

        if (locationAdapter != null) {
          locationAdapter.notifyDataSetChanged();

          if (TextUtils.isEmpty(this.getText().toString().trim()))
            applyFilter("");
        }

        if (this.countChangeCallback != null && spannable.length() == 0)
          this.countChangeCallback.userCountChange();
      } else {
        // Each chip counts its trimmed name plus one separating space; e.g. "Paris" and "Oslo"
        // give 6 + 5 = 11.
        int temp = 0;
        for (LocationClickableSpan chip : chips) {
          String val = chip.location.getName().trim();
          temp += val.length() + 1;
        }
        lastChipIndex = temp;
      }
    }else if (isResource) {
      ResourceClickableSpan[] chips = spannable.getSpans(0, spannable.length(), ResourceClickableSpan.class);

      if (chips.length == 0) {
        lastChipIndex = 0;
        if (spannable.length() == 0)
          setSelection(lastChipIndex);

        Cache.selectedResources.clear();

        if (resourceAdapter != null) {
          resourceAdapter.notifyDataSetChanged();

          if (TextUtils.isEmpty(this.getText().toString().trim()))
            applyFilter("");
        }

        if (countChangeCallback != null && spannable.length() == 0)
          countChangeCallback.userCountChange();
      } else {
        int temp = 0;
        for (ResourceClickableSpan chip : chips) {
          String val = chip.resource.getName().trim();
          temp += val.length() + 1;
        }
        lastChipIndex = temp;
      }
    } else {
      UserClickableSpan[] chips = spannable.getSpans(0, spannable.length(), UserClickableSpan.class);

      if (chips.length == 0) {
        lastChipIndex = 0;
        if (spannable.length() == 0)
          setSelection(lastChipIndex);

        // In the default mode an empty chip set clears the user, project and location maps
        // together.
        Cache.selectedComposeUsers.clear();
        Cache.selectedProjects.clear();
        Cache.selectedLocation.clear();
        updateQuickContactList();


        if (isDirectMessage) {
          if (coworkerAdapter != null) {
            coworkerAdapter.notifyAdapters();

            if (TextUtils.isEmpty(this.getText().toString().trim()))
              applyFilter("");
          }
        } else {
          if (colleagueAdapter != null) {
            colleagueAdapter.notifyDataSetChanged();

            if (TextUtils.isEmpty(this.getText().toString().trim()))
              applyFilter("");
          } else if (conversationAdapter != null) {
            conversationAdapter.notifyItemRangeChanged(0, conversationAdapter.getConversationList().size());

            if (TextUtils.isEmpty(this.getText().toString().trim()))
              applyFilter("");
          } else if (projectAdapter != null) {
            projectAdapter.notifyDataSetChanged();

            if (TextUtils.isEmpty(this.getText().toString().trim()))
              applyFilter("");
          }
        }
        if (this.countChangeCallback != null && spannable.length() == 0)
          this.countChangeCallback.userCountChange();
      } else {
        // Users and projects are counted by name; a chip of another objectType adds just 1.
        int temp = 0;
        for (UserClickableSpan chip : chips) {
          MModel model = chip.model;
          String val = "";
          if (model.objectType == 0) {
            EngageUser user = (EngageUser) model;
            val = user.name.trim();
          } else if (model.objectType == 1) {
            Project project = (Project) model;
            val = project.name.trim();
          }

          temp += val.length() + 1;
        }
        lastChipIndex = temp;
      }
    }
  }

  /**
   * Records a location under its id, fires the count callback and refreshes the adapter for the
   * current mode, clearing its filter.
   */
  public void addSelectedComposeLocation (OfficeLocationModelLite user) {
    Cache.selectedLocation.put(user.getId(), user);

    if (countChangeCallback != null) {
      countChangeCallback.userCountChange();
    }

    if (isLocation) {
      if (locationAdapter != null) {
        locationAdapter.notifyDataSetChanged();
        applyFilter("");
      }
    }else
    if (isDirectMessage) {
      if (coworkerAdapter != null) {
        coworkerAdapter.notifyAdapters();
        applyFilter("");
      }
    } else {
      if (colleagueAdapter != null) {
        colleagueAdapter.notifyDataSetChanged();
        applyFilter("");
      }else if (conversationAdapter != null) {
        conversationAdapter.notifyItemRangeChanged(0, conversationAdapter.getConversationList().size());
        applyFilter("");
      }
      else if (projectAdapter != null) {
        projectAdapter.notifyDataSetChanged();
        applyFilter("");
      }
    }
  }


  /**
   * Records a user keyed by email with the name as value, so a second user with the same email
   * replaces the first entry. Then it fires the count callback and refreshes the attached adapter.
   */
  public void addSelectedComposeUser (EngageUser user) {
    Cache.selectedComposeUsers.put(user.emailId, user.name);

    if (countChangeCallback != null) {
      countChangeCallback.userCountChange();
    }

    if (isDirectMessage) {
      if (coworkerAdapter != null) {
        coworkerAdapter.notifyAdapters();
        applyFilter("");
      }
    } else {
      if (colleagueAdapter != null) {
        colleagueAdapter.notifyDataSetChanged();
        applyFilter("");
      }else if (conversationAdapter != null) {
        conversationAdapter.notifyItemRangeChanged(0, conversationAdapter.getConversationList().size());
        applyFilter("");
      }
      else if (projectAdapter != null) {
        projectAdapter.notifyDataSetChanged();
        applyFilter("");
      }

    }
  }

  /**
   * Records a project keyed by id with its name as value; the refresh follows the mode flags in
   * the same order as removeSelectedComposeUser.
   */
  public void addSelectedComposeProject (Project project) {
    Cache.selectedProjects.put(project.id, project.name);

    if (countChangeCallback != null) {
      countChangeCallback.userCountChange();
    }

    if (isLocation) {
      if (locationAdapter != null) {
        locationAdapter.notifyDataSetChanged();
        applyFilter("");
      }
    }else
    if (isResource) {
      if (resourceAdapter != null) {
        resourceAdapter.notifyDataSetChanged();
        applyFilter("");
      }
    }else
      if (isDirectMessage) {
        if (coworkerAdapter != null) {
          coworkerAdapter.notifyAdapters();
          applyFilter("");
        }
      } else {
        if (colleagueAdapter != null) {
          colleagueAdapter.notifyDataSetChanged();
          applyFilter("");
        } else if (conversationAdapter != null) {
          conversationAdapter.notifyItemRangeChanged(0, conversationAdapter.getConversationList().size());
          applyFilter("");
        } else if (projectAdapter != null) {
          projectAdapter.notifyDataSetChanged();
          applyFilter("");
        }

      }
  }

  /**
   * Records a resource under its id and refreshes only resourceAdapter; unlike the other add
   * methods it does not fire the count callback.
   */
  public void addSelectedComposeResource (ResourceModel project) {
    Cache.selectedResources.put(project.getId(), project);

    if (resourceAdapter != null) {
      resourceAdapter.notifyDataSetChanged();
      applyFilter("");
    }

  }

  /**
   * These return the live static maps, not copies; deleteFromHashMap clones them before iterating.
   */
  public HashMap<String, String> getSeletcedUserHashMap () {
    return Cache.selectedComposeUsers;
  }

  public HashMap<String, String> getSeletcedProjectHashMap () {
    return Cache.selectedProjects;
  }
  public HashMap<String, OfficeLocationModelLite> getSeletcedLocationHashMap () {
    return Cache.selectedLocation;
  }
  public HashMap<String, ResourceModel> getSeletcedResourceHashMap () {
    return Cache.selectedResources;
  }

  public Spannable getSpannable () {
    return getText();
  }

  /**
   * Removes one entry from the selection map for the current mode: selectedLocation when
   * isLocation, selectedResources when isResource, else selectedComposeUsers for selType 0 or
   * selectedProjects for selType 1. The key is an email for users and an id otherwise, and the
   * mode flags override selType. Then it fires the count callback and refreshes the adapter for
   * the mode.
   */
  public void removeSelectedComposeUser (String email, int selType) {
    if (isLocation)
      Cache.selectedLocation.remove(email);
    else
    if (isResource)
      Cache.selectedResources.remove(email);
    else
      if (selType == 0) {
      Cache.selectedComposeUsers.remove(email);
    } else if (selType == 1) {
      Cache.selectedProjects.remove(email);
    }
    if (countChangeCallback != null) {
      countChangeCallback.userCountChange();
    }
    if (isLocation) {
      if (locationAdapter != null) {
        locationAdapter.notifyDataSetChanged();
        applyFilter("");
      }
    }
   else
    if (isResource) {
      if (resourceAdapter != null) {
        resourceAdapter.notifyDataSetChanged();
        applyFilter("");
      }
    }
    else
      if (isDirectMessage) {
        if (coworkerAdapter != null) {
          coworkerAdapter.notifyAdapters();
          applyFilter("");
        }
      } else {
        if (colleagueAdapter != null) {
          colleagueAdapter.notifyDataSetChanged();
          applyFilter("");
        } else if (conversationAdapter != null) {
          conversationAdapter.notifyItemRangeChanged(0, conversationAdapter.getConversationList().size());
          applyFilter("");
        } else if (projectAdapter != null) {
          projectAdapter.notifyData();
          applyFilter("");
        }
      }
  }

  /**
   * Takes every touch: focuses the view, feeds the gesture detector, and forces the cursor to the
   * end of the trimmed text. super.onTouchEvent is never called, so taps act only through
   * onSingleTapUp and onLongPress. For "Ann " the cursor goes to 3, and onSelectionChanged then
   * moves it to 4.
   */
  @Override
  public boolean onTouchEvent (MotionEvent event) {

    if (!isFocused()) {
      requestFocus();
    }
    // As in onSelectionChanged this test holds for any text, so every event reaches the detector.
    if ((this.getText().toString().trim() != null) || (CalendarUtils.getTrimmedTextLength(this) != 0)) {
      gestureDetector.onTouchEvent(event);
    }
    setCursorVisible(true);
    setFocusableInTouchMode(true);
    setSelection(this.getText().toString().trim().length());
    return true;
  }

  /**
   * onTouchEvent ignores the detector's return value, so returning false here does not stop tap
   * and long-press detection.
   */
  @Override
  public boolean onDown (MotionEvent e) {

    return false;
  }

  @Override
  public boolean onFling (MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

    return false;
  }

  /**
   * Finds the chip under the press and offers to delete it. The offset is moved back over spaces
   * by findWordStart and matched against chip bounds with both ends included, so a press on the
   * space right after a chip selects it. Chips whose model id is "-12" get no dialog. Without a
   * layout the offset is -1, findWordStart returns it unchanged, and no chip matches.
   */
  @Override
  public void onLongPress (MotionEvent event) {
    int start;
    final float x = event.getX();
    final float y = event.getY();

    if ((this.getText().toString().trim() == null) || (this.getText().toString().length() == 0)) {
      // Text is empty
      return;
    }

    // Find position of click in locally unscaled/untranslated coordinates.
    start = getOffsetForPosition(OCCustomMultiAutoCompleteTextView.this, x, y);

    final int wordStart = findWordStart(start);
    // Location and resource modes search their own span types and put
    // ClickListeners.DeleteClickListener on a positive button; the default mode searches user
    // chips and offers a one-item Delete list.
    if (isLocation){
      LocationClickableSpan[] chips = getSpannable().getSpans(0, getText().length(), LocationClickableSpan.class);
      LocationClickableSpan toRemove = null;
      for (int i = 0; i < chips.length; i++) {

        final int s = getChipStart(chips[i]);
        final int e = getChipEnd(chips[i]);
        if (wordStart >= s && wordStart <= e) {
          toRemove = chips[i];
          break;
        }
      }

      if (toRemove != null) {

        OfficeLocationModelLite model = toRemove.location;
        if(!model.getId().equals("-12")){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        String title = model.getName();
        builder.setTitle(title);
        builder.setPositiveButton(R.string.str_delete, new ClickListeners.DeleteClickListener(9, OCCustomMultiAutoCompleteTextView.this, toRemove));
        AlertDialog dialog = builder.create();
        UiUtility.showThemeAlertDialog(dialog, context, title);
        dialog.setOnCancelListener(new DialogCancelListener(OCCustomMultiAutoCompleteTextView.this, 1));
        }
      }
    }
    else
    if (isResource){
      ResourceClickableSpan[] chips = getSpannable().getSpans(0, getText().length(), ResourceClickableSpan.class);
      ResourceClickableSpan toRemove = null;
      for (int i = 0; i < chips.length; i++) {

        final int s = getChipStart(chips[i]);
        final int e = getChipEnd(chips[i]);
        if (wordStart >= s && wordStart <= e) {
          toRemove = chips[i];
          break;
        }
      }

      if (toRemove != null) {

        ResourceModel model = toRemove.resource;
        if(!model.getId().equals("-12")){
          AlertDialog.Builder builder = new AlertDialog.Builder(context);
          String title = model.getName();
          builder.setTitle(title);
          builder.setPositiveButton(R.string.str_delete, new ClickListeners.DeleteClickListener(8, OCCustomMultiAutoCompleteTextView.this, toRemove));
          AlertDialog dialog = builder.create();
          UiUtility.showThemeAlertDialog(dialog, context, title);
          dialog.setOnCancelListener(new DialogCancelListener(OCCustomMultiAutoCompleteTextView.this, 0));
        }
      }
    }
    else {
      UserClickableSpan toRemove = null;

      toRemove = getUserChipAt(wordStart);

      if (toRemove != null) {

        MModel model = toRemove.model;
        String modelId = "";
        if (model.objectType == 0) {
          modelId = ((EngageUser) model).id;
        } else if (model.objectType == 1) {
          modelId = ((Project) model).id;
        }
        if(!modelId.equals("-12")){
          String[] items = new String[1];
          items[0] = "Delete";
          AlertDialog.Builder builder = new AlertDialog.Builder(context);
          String title = "";
          if (model.objectType == 0) {
            EngageUser userModel = (EngageUser) model;
            title = userModel.name;
          } else if (model.objectType == 1) {
            Project projectModel = (Project) model;
            title = projectModel.name;
          }
          builder.setTitle(title);
          // DeleteSpanClickListener receives the chip; DismissListener is set to run if the dialog
          // is cancelled.
          builder.setItems(items, new DeleteSpanClickListener(OCCustomMultiAutoCompleteTextView.this, toRemove));
          AlertDialog dialog = builder.create();
          UiUtility.showThemeAlertDialog(dialog, context, title);
          dialog.setOnCancelListener(new DismissListener(OCCustomMultiAutoCompleteTextView.this));
        }
      }
    }
  }

  /**
   * Finds the location chip whose id equals the given one, ignoring case; chips with an empty id
   * never match. Returns null for a null argument or when nothing matches.
   */
  public OCCustomMultiAutoCompleteTextView.LocationClickableSpan getModelChip (OfficeLocationModelLite searchResultModel) {
    if (searchResultModel == null) return null;
      String val = searchResultModel.getId();
      LocationClickableSpan[] chips =
          getSpannable().getSpans(0, getText().length(), LocationClickableSpan.class);
      LocationClickableSpan toRemove = null;
      for (int i = 0; i < chips.length; i++) {

        OfficeLocationModelLite model = chips[i].location;
        String lowercase = model.getId();
        if (lowercase.length() > 0 && lowercase.equalsIgnoreCase(val)) {
          toRemove = chips[i];
          break;
        }
      }
      return toRemove;

  }

  /**
   * Resource counterpart, matched on the resource id the same way.
   */
  public OCCustomMultiAutoCompleteTextView.ResourceClickableSpan getModelChip (ResourceModel searchResultModel) {
    if (searchResultModel == null) return null;
    String val = searchResultModel.getId();
    ResourceClickableSpan[] chips =
        getSpannable().getSpans(0, getText().length(), ResourceClickableSpan.class);
    ResourceClickableSpan toRemove = null;
    for (int i = 0; i < chips.length; i++) {

      ResourceModel model = chips[i].resource;
      String lowercase = model.getId();
      if (lowercase.length() > 0 && lowercase.equalsIgnoreCase(val)) {
        toRemove = chips[i];
        break;
      }
    }
    return toRemove;

  }

  /**
   * Finds the user chip with the same email, or the project chip with the same id, ignoring case.
   * Chips of the other kind yield an empty key and are passed over; null is returned for a null
   * argument, another objectType or no match.
   */
  public OCCustomMultiAutoCompleteTextView.UserClickableSpan getModelChip (MModel searchResultModel1) {

    if (searchResultModel1 == null) return null;
    if (searchResultModel1.objectType == 0) {
      EngageUser searchResultModel = (EngageUser) searchResultModel1;

      String val = searchResultModel.emailId;
      UserClickableSpan[] chips =
          getSpannable().getSpans(0, getText().length(), UserClickableSpan.class);
      UserClickableSpan toRemove = null;
      for (int i = 0; i < chips.length; i++) {

        String lowercase = "";
        MModel model = chips[i].model;
        if (model.objectType == 0) {
          EngageUser userModel = (EngageUser) model;
          lowercase = userModel.emailId;
        }

        if (lowercase != null && (lowercase.length() > 0 && lowercase.equalsIgnoreCase(val))) {
          toRemove = chips[i];
          break;
        }
      }
      return toRemove;
    } else if (searchResultModel1.objectType == 1) {
      Project searchResultModel = (Project) searchResultModel1;

      String val = searchResultModel.id;

      UserClickableSpan[] chips =
          getSpannable().getSpans(0, getText().length(), UserClickableSpan.class);
      UserClickableSpan toRemove = null;
      for (int i = 0; i < chips.length; i++) {

        String lowercase = "";


        MModel model = chips[i].model;
        if (model.objectType == 1) {
          Project userModel = (Project) model;
          lowercase = userModel.id;
        }

        if (lowercase != null && (lowercase.length() > 0 && lowercase.equalsIgnoreCase(val))) {
          toRemove = chips[i];
          break;
        }
      }
      return toRemove;

    } else return null;
  }

  /**
   * Returns the trimmed text after lastChipIndex, which is what was typed after the chips, e.g.
   * "Ann bo" with lastChipIndex 4 gives "bo". It returns "" when the field is empty, lastChipIndex
   * is -1, or lastChipIndex exceeds CalendarUtils.getTrimmedTextLength.
   */
  public String getNonChipText () {
    if (lastChipIndex != -1 && !(this.getText().toString().isEmpty()) && lastChipIndex <= CalendarUtils.getTrimmedTextLength(this)) {
      return this.getText().toString().substring(lastChipIndex).trim();
    }
    return "";
  }

  /**
   * Adds or removes a user from the coworker search list. Mode 0 replaces the selection:
   * selectedComposeUsers and the text are cleared, leaving this user as the only chip, while other
   * modes append. Already selected users, and users without a valid email, are removed; the
   * watcher is off throughout.
   */
  public void addUserFromSearchView (MModel model, int mode) {
    if (model == null) return;
    if (model.objectType == 0) {
      EngageUser user = (EngageUser) model;
      ChipTextWatcher copyWatcher=textWatcher;
      removeTextChangedListener(copyWatcher);
      if (user.emailId != null && Utility.isValidEmail(user.emailId)) {
        if (Cache.selectedComposeUsers.get(user.emailId) == null) {
          int textLength = CalendarUtils.getTrimmedTextLength(this);
          if (textLength - lastChipIndex > 0) {
            Editable text1 = getText().replace(lastChipIndex, getText().toString().length(), "");
            CalendarUtils.setViewSpannableText(text1, this);
          }

          if (mode == 0) {
            Cache.selectedComposeUsers.clear();
            setText("");
            addChip(user.name.trim() + " ", user);
            addSelectedComposeUser(user);
          } else {
            // The append path then sets lastChipIndex to the full text length, overriding the
            // count that setSpannableText made inside addChip.
            addChip(user.name.trim() + " ", user);
            lastChipIndex = getText().toString().length();
            addSelectedComposeUser(user);
          }
        } else {

          int textLength = CalendarUtils.getTrimmedTextLength(this);
          if (textLength - lastChipIndex > 0) {
            Editable text1 = getText().replace(lastChipIndex, getText().toString().length(), "");
            CalendarUtils.setViewSpannableText(text1, this);
          }

          UserClickableSpan modelChip = getModelChip(user);
          deleteString(modelChip);
        }
      } else {

        int textLength = CalendarUtils.getTrimmedTextLength(this);
        if (textLength - lastChipIndex > 0) {
          Editable text1 = getText().replace(lastChipIndex, getText().toString().length(), "");
          CalendarUtils.setViewSpannableText(text1, this);
        }

        UserClickableSpan modelChip = getModelChip(user);
        deleteString(modelChip);
      }

      if (coworkerAdapter != null) {
        coworkerAdapter.notifyAdapters();
        applyFilter("");
      }

      addTextChangedListener(copyWatcher);
    }
  }

  /**
   * Maps a touch offset to the position used to look up a chip. Offsets at or beyond the last
   * non-space character come back unchanged. Otherwise it steps back over spaces until a non-space
   * character or an offset inside or at the end of a user chip; only UserClickableSpan chips stop
   * it. If it steps past 0 it returns -1.
   */
  public final int findWordStart (int offset) {
    final CharSequence text = getText();
    int textLength = text.length();
    // Ignore trailing whitespace
    int index = textLength - 1;
    while (index >= 0 && text.charAt(index) == ' ') {
      index--;
      textLength--;
    }
    if (offset >= textLength) {
      return offset;
    }

    final CharSequence text1 = getText();
    int suggest = offset;
    // Move back over spaces until a non-space character or a chip is reached.
    while (suggest >= 0) {
      // E.g. "Ann Bob" with a chip on 0 to 3: offset 3 is a space but lies at that chip's end, so
      // 3 is returned.
      if (text1.charAt(suggest) != ' ') {
        return suggest;
      }
      if (getUserChipAt(suggest) != null) {
        return suggest;
      }
      suggest--;
    }

    return suggest;

  }

  /**
   * Returns the first user chip whose range contains offset, with both ends included, or null.
   */
  public final UserClickableSpan getUserChipAt (int offset) {
    Spannable text = getSpannable();
    final UserClickableSpan[] spans =
        text.getSpans(0, getText().length(), UserClickableSpan.class);
    for (int i = 0; i < spans.length; i++) {

      final int s = getChipStart(spans[i]);
      final int e = getChipEnd(spans[i]);
      if (offset >= s && offset <= e) {
        return spans[i];
      }
    }
    return null;
  }

  /**
   * In direct-message mode a tap on a chip deletes it at once, except chips whose model id is
   * "-12"; in other modes a tap is handled as a long press, which opens the delete dialog. The tap
   * is always reported as handled.
   */
  @Override
  public boolean onSingleTapUp (final MotionEvent event) {
    if (isDirectMessage) {
      int start;
      float x = event.getX();
      float y = event.getY();
      if ((this.getText().toString().trim() == null) || (this.getText().toString().length() == 0)) {
        // Text is empty
        return false;
      }

      // Find position of click in locally unscaled/untranslated coordinates.
      start = getOffsetForPosition(OCCustomMultiAutoCompleteTextView.this, x, y);

      final int wordStart = findWordStart(start);
      UserClickableSpan toRemove = getUserChipAt(wordStart);
      if (toRemove != null) {

        MModel model = toRemove.model;
        String modelId = "";
        if (model.objectType == 0) {
          modelId = ((EngageUser) model).id;
        } else if (model.objectType == 1) {
          modelId = ((Project) model).id;
        }
        if(!modelId.equals("-12")){
          deleteString(toRemove);
        }
      }
    } else
      onLongPress(event);


    return true;
  }

  @Override
  public void onShowPress (MotionEvent e) {
    return;
  }

  @Override
  public boolean onScroll (MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    return false;
  }

  /**
   * Offsets in the current field text; -1 when the span is not attached to it.
   */
  public final int getChipStart (ClickableSpan span) {
    return getSpannable().getSpanStart(span);
  }

  public final int getChipEnd (ClickableSpan span) {
    return getSpannable().getSpanEnd(span);
  }

  /**
   * Lists the models behind the user and project chips, skipping id "-12", and turns one trailing
   * typed email into a temporary user. Calling it also writes that email into
   * selectedComposeUsers.
   */
  public ArrayList<MModel> getSelectedModels () {
    ArrayList<MModel> list = new ArrayList<>();
    Spannable span = getSpannable();
    UserClickableSpan[] spans = span.getSpans(0, getText().length(), UserClickableSpan.class);

    // val1 estimates the chip text length as each untrimmed name plus one space; e.g. "Ann" and
    // "Bob" give 8, so for "Ann Bob extra" the remainder examined is "extra".
    int val1 = 0;
    for (int i = 0; i < spans.length; i++) {
      String name = "";
      MModel model = spans[i].model;
      if (model.objectType == 0) {
        EngageUser user = (EngageUser) model;
        name = user.name;
      } else if (model.objectType == 1) {
        Project project = (Project) model;
        name = project.name;
      }

      int val = name.toString().length();
      val1 += val + 1;
      MModel userModel = spans[i].model;
      if(!userModel.id.equals("-12"))
      list.add(userModel);
    }

    if (val1 != CalendarUtils.getTrimmedTextLength(this) && (val1 < this.getText().toString().length())) {
      String nonChipString1 = getText().toString().substring(val1).trim();
      // Only the last space-separated word of the remainder is tried as an email.
      if (nonChipString1.contains(" ")) {
        int index = nonChipString1.lastIndexOf(" ");
        nonChipString1 = nonChipString1.substring(index).trim();
      }

      if (Utility.isValidEmail(nonChipString1)) {
        // Each call takes a fresh id from Constants.tempColleagueId and then decrements it; the
        // user is marked offline and out of network with an empty userType.
        EngageUser user = new EngageUser(Constants.tempColleagueId--+"",nonChipString1);
        user.emailId = nonChipString1;
        user.presence = 2;
        user.presenceStr = "Offline";
        user.isOutOfNetwork = true;
        user.userType = "";
        Cache.selectedComposeUsers.put(nonChipString1, user.name);
        list.add(user);
      }
    }
    return list;
  }

  /**
   * Same as getSelectedModels, but a typed email is first looked up in the colleague cache. Only a
   * known colleague is written to the selection cache. An unknown email becomes a temporary user,
   * typed as an invitee (userType "") as getSelectedModels types it.
   */
  public ArrayList<MModel> getSelectedUsersForMA () {
    ArrayList<MModel> list = new ArrayList<>();
    Spannable span = getSpannable();
    UserClickableSpan[] spans = span.getSpans(0, getText().length(), UserClickableSpan.class);

    int val1 = 0;
    for (int i = 0; i < spans.length; i++) {
      String name = "";

      MModel model = spans[i].model;
      if (model.objectType == 0) {
        EngageUser user = (EngageUser) model;
        name = user.name;
      } else if (model.objectType == 1) {
        Project project = (Project) model;
        name = project.name;
      }

      int val = name.toString().length();
      val1 += val + 1;
      MModel userModel = spans[i].model;
      if(!userModel.id.equals("-12"))
      list.add(userModel);
    }

    if (val1 != CalendarUtils.getTrimmedTextLength(this) && (val1 < this.getText().toString().length())) {
      String nonChipString1 = getText().toString().substring(val1).trim();
      if (nonChipString1.contains(" ")) {
        int index = nonChipString1.lastIndexOf(" ");
        nonChipString1 = nonChipString1.substring(index).trim();
      }

      if (Utility.isValidEmail(nonChipString1)) {
        EngageUser user = MAColleaguesCache.getColleagueFromEmailID(nonChipString1);
        if (user != null) {
          Cache.selectedComposeUsers.put(user.emailId, user.name);
          list.add(user);
        } else {
          user = new EngageUser(Constants.tempColleagueId--+"",nonChipString1.trim());
          user.emailId = nonChipString1.trim();
          user.userType = "";
          list.add(user);
        }

      }
    }
    return list;
  }

  /**
   * Converts view coordinates into a text offset: the point is clamped into the content area
   * inside the padding, shifted by the scroll position, mapped to a line, then to an offset on
   * that line. Returns -1 before layout.
   */
  public int getOffsetForPosition (TextView widget, float x, float y) {
    if (widget.getLayout() == null) {
      return -1;
    }
    y = Math.max(0, y - widget.getTotalPaddingTop());
    y = Math.min(widget.getHeight() - widget.getTotalPaddingBottom() - 1, y);
    y = y + widget.getScrollY();
    int line = widget.getLayout().getLineForVertical((int) y);
    x = Math.max(0, x - widget.getTotalPaddingLeft());
    x = Math.min(widget.getWidth() - widget.getTotalPaddingRight() - 1, x);
    x = x + widget.getScrollX();
    return widget.getLayout().getOffsetForHorizontal(line, x);
  }

  /**
   * Renders a chip label into a bitmap: a TextView inflated from R.layout.textview shows the name
   * with a tinted close icon on its right, over its background, which must be a GradientDrawable
   * for the casts to succeed. The fill color depends on direct-message mode and
   * EngageApp.getAppType(). Callers size the result to its intrinsic bounds before wrapping it in
   * an ImageSpan.
   */
  public final BitmapDrawable createChipDrawable (String name) {

    TextView tagText = (TextView) layoutInflater.inflate(R.layout.textview, null);
    tagText.setText(name);
    Drawable icon = context.getResources().getDrawable(R.drawable.close_coworker);
    icon.setColorFilter((KUtility.INSTANCE.geColorFilter(Color.parseColor("#777777"), BlendModeCompat.SRC_IN)));
    GradientDrawable shape = (GradientDrawable) tagText.getBackground();
    shape.setColor(context.getResources().getColor(R.color.chip_bg_color));
    shape.setStroke(3, Color.parseColor("#777777"));
    if (isDirectMessage) {
      tagText.setTextColor(context.getResources().getColor(R.color.black));
      tagText.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
    } else {
      // App type 6 gets white text on a black fill; other types get black text on chip_bg_color.
      if (EngageApp.getAppType() == 6){
        tagText.setTextColor(Color.WHITE);
        tagText.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
        shape = (GradientDrawable) tagText.getBackground();
        shape.setColor(context.getResources().getColor(R.color.black));
      } else {
        tagText.setTextColor(context.getResources().getColor(R.color.black));
        tagText.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
        shape = (GradientDrawable) tagText.getBackground();
        shape.setColor(context.getResources().getColor(R.color.chip_bg_color));
      }

    }
    // The result of FileUtility.extractBitmapFromTextView is cast to BitmapDrawable, so it must be
    // one.
    BitmapDrawable bitmapDrawable = (BitmapDrawable) FileUtility.extractBitmapFromTextView(context.getResources(), tagText);
    return bitmapDrawable;
  }

  /**
   * Carries the user or project model of a chip. onClick does nothing; removal is driven by the
   * gesture callbacks. Drawing with color 0, which is fully transparent, and no underline keeps
   * link styling from showing, while the ImageSpan on the same range draws the chip.
   */
  public class UserClickableSpan extends ClickableSpan {
    public final MModel model;

    public UserClickableSpan(MModel model) {
      super();
      this.model = model;
    }

    @Override
    public void onClick(View widget) {
    }

    @Override
    public void updateDrawState(TextPaint ds) {
      ds.setColor(0);
      ds.setUnderlineText(false);

    }

  }

  /**
   * Location counterpart of UserClickableSpan, holding the location that getModelChip,
   * deleteString and onLongPress read.
   */
  public class LocationClickableSpan extends ClickableSpan {
    public final OfficeLocationModelLite location;

    public LocationClickableSpan(OfficeLocationModelLite model) {
      super();
      this.location = model;
    }

    @Override
    public void onClick(View widget) {
    }

    @Override
    public void updateDrawState(TextPaint ds) {
      ds.setColor(0);
      ds.setUnderlineText(false);

    }

  }

  /**
   * Resource counterpart of UserClickableSpan, holding the resource model read by the resource
   * lookups and deletion.
   */
  public class ResourceClickableSpan extends ClickableSpan {
    public final ResourceModel resource;

    public ResourceClickableSpan(ResourceModel model) {
      super();
      this.resource = model;
    }

    @Override
    public void onClick(View widget) {
    }

    @Override
    public void updateDrawState(TextPaint ds) {
      ds.setColor(0);
      ds.setUnderlineText(false);

    }

  }

}
