/*
 * Drives the contextual action bar shown while messages are selected in the chat compose screen.
 * onCreateActionMode inflates the chat menu and stores it on the screen, onPrepareActionMode
 * reveals the items listed in deleteMenuItems and tints their icons, and onActionItemClicked
 * applies the chosen action to the messages from the adapter's getToBeDeleteMessage.
 * onDestroyActionMode undoes the selection state: it clears both menu item lists, nulls the stored
 * action mode, leaves delete mode and refreshes the footer and list. The screen's actionMode,
 * isDelete and menu lists are shared state that these callbacks both read and reset.
 */
package com.ms.engage.ui;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.view.ActionMode;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.ms.engage.Cache.Cache;
import com.ms.engage.Cache.EngageMMessage;
import com.ms.engage.R;
import com.ms.engage.ui.calendar.CalendarUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.FontDrawable;
import com.ms.engage.widget.MAToast;

import java.io.File;
import java.util.ArrayList;

public final class InputTouchListener implements ActionMode.Callback {

    public final MAComposeScreen composeScreen;

    public InputTouchListener(MAComposeScreen composeScreen) {
        this.composeScreen = composeScreen;
    }

    /**
     * Dispatches on the menu item id and returns false for every item. Info, copy and resend act
     * only when exactly one message is selected; delete and delete-all only open a confirmation,
     * passing true for delete-all.
     */
    @Override // androidx.appcompat.view.ActionMode.Callback
    public final boolean onActionItemClicked(final ActionMode actionMode, final MenuItem menuItem) {
        // The mode that dispatched the click is stored first, because the branches below end it
        // through the screen's field rather than through the parameter.
        this.composeScreen.actionMode = actionMode;
        final int itemId = menuItem.getItemId();
        if (itemId == R.id.item_info) {
            // Ending the mode runs onDestroyActionMode, which turns off delete mode on the
            // adapter; the selected list is still read afterwards to get the message id for the
            // acknowledgement report.
            composeScreen.actionMode.finish();
            if (this.composeScreen.adapter != null && this.composeScreen.adapter.getToBeDeleteMessage().size() == 1) {
                this.composeScreen.showAckReport(this.composeScreen.adapter.getToBeDeleteMessage().get(0).id);
            }
        } else if (itemId == R.id.item_delete) {
            this.composeScreen.showDeleteConfirmation(false);
        } else if (itemId == R.id.item_delete_All) {
            this.composeScreen.showDeleteConfirmation(true);
        } else if (itemId == R.id.item_copy) {
            this.composeScreen.actionMode.finish();
            // The toast appears only when Utility.copytext reports success, and the copied text is
            // the message's toString().
            if (this.composeScreen.adapter != null && this.composeScreen.adapter.getToBeDeleteMessage().size() == 1 && Utility.copytext(this.composeScreen.adapter.getToBeDeleteMessage().get(0).toString(), this.composeScreen._instance.get())) {
                MAToast.makeText(this.composeScreen._instance.get(), this.composeScreen.getString(R.string.copied_to_clipboard), 0);
            }
        } else if (itemId == R.id.item_resend_message) {
            this.composeScreen.actionMode.finish();
            if (this.composeScreen.adapter != null && this.composeScreen.adapter.getToBeDeleteMessage().size() == 1) {
                // Resend only places the message text into the input field; nothing is sent from
                // this branch.
                this.composeScreen.messageInput.setText(this.composeScreen.adapter.getToBeDeleteMessage().get(0).toString());
            }
        } else if (itemId == R.id.item_share) {
            this.composeScreen.actionMode.finish();
            if (this.composeScreen.adapter != null) {
                final ArrayList<EngageMMessage> toBeDeleteMessage = this.composeScreen.adapter.getToBeDeleteMessage();
                // n2 is the last index, so the loop visits every selected message; an empty
                // selection skips the loop and shares empty text with a count of 0.
                final int n2 = toBeDeleteMessage.size() - 1;
                // concatStrings collects message texts, fileUris holds URIs of downloaded files,
                // filePaths holds local paths, b records whether any local path was added, and
                // forwardMessageSize counts the messages accepted for sharing.
                String concatStrings = "";
                boolean b = false;
                final ArrayList fileUris = new ArrayList();
                final ArrayList filePaths = new ArrayList();
                int forwardMessageSize = 0;
                for (int i = 0; i <= n2; ++i) {
                    final EngageMMessage engageMMessage = toBeDeleteMessage.get(i);
                    final int bubbleUIFileType = engageMMessage.bubbleUIFileType;
                    StringBuilder concatStrings2;
                    File file;
                    // shared as text only
                    if (bubbleUIFileType == 6 || bubbleUIFileType == 7 || bubbleUIFileType == 12 || bubbleUIFileType == 11) {

                        // Text is added only when non-empty, but the message is counted either
                        // way; the first text is taken as is, and for later ones the running text
                        // and "\n" go to CalendarUtils.concatStrings and the new text is appended
                        // to the returned builder.
                        if (engageMMessage.toString() != null && engageMMessage.toString().length() != 0) {
                            if (concatStrings.length() != 0) {
                                concatStrings2 = CalendarUtils.concatStrings(concatStrings, "\n");
                                concatStrings2.append(engageMMessage.toString());
                                concatStrings = concatStrings2.toString();
                            } else {
                                concatStrings = engageMMessage.toString();
                            }
                        }
                        ++forwardMessageSize;
                    // shared by local file path
                    } else if (bubbleUIFileType == 15 || bubbleUIFileType == 16 || bubbleUIFileType == 13 || bubbleUIFileType == 14) {
                        // Messages of these types without a downloaded local path are skipped
                        // entirely: no text, no path and no count.
                        if (engageMMessage.mfile.localStorageDownloadedPath != null && engageMMessage.mfile.localStorageDownloadedPath.length() != 0) {
                            if (engageMMessage.toString() != null && engageMMessage.toString().length() != 0) {
                                if (concatStrings.length() != 0) {
                                    concatStrings2 = CalendarUtils.concatStrings(concatStrings, "\n");
                                    concatStrings2.append(engageMMessage.toString());
                                    concatStrings = concatStrings2.toString();
                                } else {
                                    concatStrings = engageMMessage.toString();
                                }
                            }
                            filePaths.add(engageMMessage.mfile.localStorageDownloadedPath);
                            ++forwardMessageSize;
                            b = true;
                        }
                    // shared by file URI once downloaded
                    } else if (bubbleUIFileType == 10 || bubbleUIFileType == 9) {
                        if (engageMMessage.toString() != null && engageMMessage.toString().length() != 0) {
                            if (concatStrings.length() != 0) {
                                concatStrings2 = CalendarUtils.concatStrings(concatStrings, "\n");
                                concatStrings2.append(engageMMessage.toString());
                                concatStrings = concatStrings2.toString();
                            } else {
                                concatStrings = engageMMessage.toString();
                            }
                        }
                        // For these types the text is added even when the file is not downloaded
                        // yet, but the URI and the count come only from a downloaded file.
                        if (engageMMessage.mfile.isDownloaded) {
                            file = new File(engageMMessage.mfile.localStorageDownloadedPath);
                            Uri uri;
                            if (Build.VERSION.SDK_INT > 23) {
                                uri = Utility.getFileProvider(this.composeScreen._instance.get(), file);
                            } else {
                                uri = Uri.fromFile(file);
                            }
                            fileUris.add(uri);
                            ++forwardMessageSize;
                        }
                    }
                }
                // Worked example: selecting a type 6 text message and a downloaded type 10 file
                // with a caption gives both texts in concatStrings, one URI, no paths, b false and
                // a count of 2, so shareConversation runs directly; adding a type 13 message with
                // a local path makes b true and the count 3, and sends everything through
                // ShareMessagesTask instead.
                if (filePaths.size() == 0) {
                    this.composeScreen.shareConversation(forwardMessageSize, concatStrings, fileUris, b);
                } else {
                    // ShareMessagesTask receives all five values in one list, in the order text,
                    // URIs, flag, paths, count.
                    ArrayList<Object> nShareContentArray = new ArrayList<>();
                    nShareContentArray.add(concatStrings);
                    nShareContentArray.add(fileUris);
                    nShareContentArray.add(b);
                    nShareContentArray.add(filePaths);
                    nShareContentArray.add(forwardMessageSize);
                    new ShareMessagesTask(composeScreen).execute(nShareContentArray);
                }
            }
        }
        else if (itemId == R.id.item_forward) {
            this.composeScreen.actionMode.finish();
            this.composeScreen.shareToInternalApp();
        }
        else if (itemId == R.id.item_mark_as_ack) {
            this.composeScreen.actionMode.finish();
            if (this.composeScreen.adapter != null && this.composeScreen.adapter.getToBeDeleteMessage().size() == 1) {
                this.composeScreen.messageInput.setText(this.composeScreen.adapter.getToBeDeleteMessage().get(0).toString());
                // Marking goes through shared Cache state: messageSettings is set to 1 and the
                // conversation id is recorded in prevConvIDForMessageSettings, while the img_ack
                // icon is shown with the screen as its click listener.
                Cache.messageSettings = 1;
                final ImageView imageView = this.composeScreen.findViewById(R.id.img_ack);
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageDrawable(new FontDrawable.Builder(this.composeScreen._instance.get(), '\uf2f3', Utility.getBrandingFont(this.composeScreen._instance.get())).setColor(ContextCompat.getColor(this.composeScreen._instance.get(), R.color.white)).setSizeDp(14).build());
                imageView.setBackground(ContextCompat.getDrawable(this.composeScreen._instance.get(), R.drawable.important_icon_red_circle_bg));
                imageView.setPadding(10, 10, 10, 10);
                imageView.setOnClickListener(this.composeScreen._instance.get());
                Cache.prevConvIDForMessageSettings = this.composeScreen.conv.id;
            }
            // finish() was already called at the top of this branch and onDestroyActionMode nulls
            // the field, so this check keeps the second call from dereferencing null.
            if (this.composeScreen.actionMode != null) {
                this.composeScreen.actionMode.finish();
            }
        }
        return false;
    }

    /**
     * Returning true lets the action mode start; the inflated menu is kept on the screen as
     * optionsMenu.
     */
    @Override // androidx.appcompat.view.ActionMode.Callback
    public final boolean onCreateActionMode(final ActionMode actionMode, final Menu OptionsMenu) {
        actionMode.getMenuInflater().inflate(R.menu.menu_chat, OptionsMenu);
        this.composeScreen.optionsMenu = OptionsMenu;
        return true;
    }

    /**
     * Resets everything the selection set up: both item lists, the stored mode and the delete
     * flag. Adapter updates are skipped when no adapter exists, while the footer refresh and the
     * scroll to the bottom always run.
     */
    @Override // androidx.appcompat.view.ActionMode.Callback
    public final void onDestroyActionMode(final ActionMode actionMode) {
        this.composeScreen.deleteMenuItems.clear();
        this.composeScreen.contextMenuItems.clear();
        this.composeScreen.actionMode = null;
        composeScreen.isDelete = false;
        if (composeScreen.adapter != null) {
            composeScreen.adapter.setIsDeleted(false);
            composeScreen.updateDeleteCount();
        }
        composeScreen.updateFooterBar();
        this.composeScreen.scrollListToBottom();
    }

    @Override // androidx.appcompat.view.ActionMode.Callback
    public final boolean onPrepareActionMode(final ActionMode actionMode, final Menu menu) {
        // The first state set matches a view that is neither selected, pressed nor focused, and
        // the others match each of those states; all four map to black_dark, so the icons get the
        // same tint in every state.
        final int[][] states = {{-android.R.attr.state_selected, -android.R.attr.state_pressed, -android.R.attr.state_focused}, {android.R.attr.state_selected}, {android.R.attr.state_pressed}, {android.R.attr.state_focused}};
        final int[] colors = {ContextCompat.getColor(composeScreen._instance.get(), R.color.black_dark), ContextCompat.getColor(composeScreen._instance.get(), R.color.black_dark), ContextCompat.getColor(composeScreen._instance.get(), R.color.black_dark), ContextCompat.getColor(composeScreen._instance.get(), R.color.black_dark)};
        final Paint paint = new Paint();
        paint.setColor(Color.argb(100, 255, 255, 255));
        // deleteMenuItems holds menu item ids as Integers; each one is made visible, and nothing
        // here hides an item.
        for (int i = 0; i < this.composeScreen.deleteMenuItems.size(); ++i) {
            menu.findItem((Integer) this.composeScreen.deleteMenuItems.get(i)).setVisible(true);
        }
        // Show-as-action 2 is SHOW_AS_ACTION_ALWAYS and 1 is SHOW_AS_ACTION_IF_ROOM, so delete,
        // info, copy and share stay on the bar while forward, mark-as-ack and resend may move to
        // the overflow.
        menu.findItem(R.id.item_menu_delete).setShowAsAction(2);
        menu.findItem(R.id.item_info).setShowAsAction(2);
        menu.findItem(R.id.item_copy).setShowAsAction(2);
        menu.findItem(R.id.item_share).setShowAsAction(2);
        menu.findItem(R.id.item_forward).setShowAsAction(1);
        menu.findItem(R.id.item_mark_as_ack).setShowAsAction(1);
        menu.findItem(R.id.item_resend_message).setShowAsAction(1);
        final ColorStateList colorStateList2 = new ColorStateList(states, colors);
        final Drawable icon = menu.findItem(R.id.item_copy).getIcon();
        if (icon != null) {
            // DrawableCompat.wrap lets setTintList work on older platform versions too; each icon
            // is tinted only when the item has one.
            final Drawable wrap = DrawableCompat.wrap(icon);
            DrawableCompat.setTintList(wrap, colorStateList2);
            menu.findItem(R.id.item_copy).setIcon(wrap);
        }
        final Drawable icon2 = menu.findItem(R.id.item_info).getIcon();
        if (icon2 != null) {
            final Drawable wrap2 = DrawableCompat.wrap(icon2);
            DrawableCompat.setTintList(wrap2, colorStateList2);
            menu.findItem(R.id.item_info).setIcon(wrap2);
        }
        final Drawable icon3 = menu.findItem(R.id.item_share).getIcon();
        if (icon3 != null) {
            final Drawable wrap3 = DrawableCompat.wrap(icon3);
            DrawableCompat.setTintList(wrap3, colorStateList2);
            menu.findItem(R.id.item_share).setIcon(wrap3);
        }
        final Drawable icon4 = menu.findItem(R.id.item_forward).getIcon();
        if (icon4 != null) {
            final Drawable wrap4 = DrawableCompat.wrap(icon4);
            DrawableCompat.setTintList(wrap4, colorStateList2);
            menu.findItem(R.id.item_forward).setIcon(wrap4);
        }
        final Drawable icon5 = menu.findItem(R.id.item_menu_delete).getIcon();
        if (icon5 != null) {
            final Drawable wrap5 = DrawableCompat.wrap(icon5);
            DrawableCompat.setTintList(wrap5, colorStateList2);
            menu.findItem(R.id.item_menu_delete).setIcon(wrap5);
        }
        final Drawable icon6 = menu.findItem(R.id.item_mark_as_ack).getIcon();
        if (icon6 != null) {
            final Drawable wrap6 = DrawableCompat.wrap(icon6);
            DrawableCompat.setTintList(wrap6, colorStateList2);
            menu.findItem(R.id.item_mark_as_ack).setIcon(wrap6);
        }
        final Drawable icon7 = menu.findItem(R.id.item_resend_message).getIcon();
        if (icon7 != null) {
            final Drawable wrap7 = DrawableCompat.wrap(icon7);
            DrawableCompat.setTintList(wrap7, colorStateList2);
            menu.findItem(R.id.item_resend_message).setIcon(wrap7);
        }
        // Returning true tells the framework the menu was updated and must be redrawn.
        return true;
    }
}
