/*
 * Persists chat messages per conversation in a SQLite table, with each message body encrypted
 * through the supplied Crypto and each attachment mirrored into MAAttachmentTable. Writes start in
 * addRecord, which hands off to updateRecord when the insert hits a constraint conflict.
 * loadMessages reads one conversation newest first, decrypts each body, and joins attachments
 * loaded up front by attachment id. While reading, it also deletes rows it will not return. Every
 * delete method also removes the matching attachment rows, keeping the two tables in step.
 */
package com.ms.engage.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;


import com.ms.assistantcore.ui.compose.UiHelper;
import com.ms.engage.Cache.EngageMMessage;
import com.ms.engage.Cache.IntegrationMessage;
import com.ms.engage.Cache.MAConversationCache;
import com.ms.engage.Cache.MFile;
import com.ms.engage.Engage;
import com.ms.engage.utils.UiUtility;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import ms.imfusion.model.MConversation;

public class MAMessagesTable implements BaseColumns {
   public static final String COLUMN_ACK = "ack";
   public static final String COLUMN_ACK_COUNT = "workflow_participants_count";
   public static final String COLUMN_ATTACHMENT_ID = "att_id";
   public static final String COLUMN_CONV_ID = "conv_id";
   public static final String COLUMN_DATA = "data";
   public static final String COLUMN_EXTERNAL_NAME = "external_title";
   public static final String COLUMN_FROM_USER_NAME = "from_user_name";
   public static final String COLUMN_HAVE_I_ACKED = "have_i_acked";
   public static final String COLUMN_ID = "id";
   public static final String COLUMN_INTEGRATION_URL = "integration_url";
   public static final String COLUMN_MESSAGE_ACK_TYPE = "msg_ack_type";
   public static final String COLUMN_PLATFORM = "platform";
   public static final String COLUMN_SENDER = "sender";
   public static final String COLUMN_SUB_TYPE = "message_sub_type";
   public static final String COLUMN_TIME = "time";
   public static final String COLUMN_TYPE = "type";
   public static final String TABLE_MESSAGE = "message_table";
   public static final String TAG = "MessageTable";
   /**
    * Page size that matches the LIMIT 10 written directly into the older-page query in
    * loadMessages; changing this constant alone does not change that query.
    */
   public static final int fetchOldMessagecont = 10;
   public static final int fetchRefreshDataCount = 11;
   public static final int maxMessageStorageCount = 10;

   /**
    * Returns the new row id when the insert succeeds. On a constraint conflict it returns the
    * number of rows updateRecord changed instead. It returns 0 if any other exception occurs,
    * because that exception is swallowed. The crypto and data arguments must be non-null, since
    * both are used unconditionally.
    */
   public static long addRecord(SQLiteDatabase database, String convId, byte[] data, String messageId, String sender, String type, String platform, long time, String fromUserName, MFile file, int ack, int messageAckType, boolean haveIAcked, Crypto crypto, String externalName, String integrationUrl, String subType, int ackCount) {
      ContentValues values = UiHelper.buildContentValues("sender", sender, "id", messageId);
      values.put("conv_id", convId);
      values.put("type", type);
      values.put("platform", platform);
      values.put("time", time);
      RowValues.putTextAndNumber(values, "from_user_name", fromUserName, messageAckType, "msg_ack_type");
      values.put("external_title", externalName);
      values.put("message_sub_type", subType);
      RowValues.putTextAndNumber(values, "integration_url", integrationUrl, haveIAcked ? 1 : 0, "have_i_acked");
      values.put("workflow_participants_count", ackCount);
      values.put("ack", ack);
      if(file != null) {
         String fileId = file.id;
         // A missing or empty attachment id is replaced with a value built from the current time
         // in milliseconds. Because file.id itself is assigned, the caller's MFile keeps the
         // generated id, and loadMessages later uses that id to join the attachment.
         if(fileId == null || fileId.equals("")) {
            file.id = UiHelper.appendCurrentTimeMillis(new StringBuilder(""));
         }

         values.put("att_id", file.id);
      } else {
         // An empty string, not null, marks a message with no attachment. loadMessages calls
         // equals("") on att_id, so that column must not be null on read.
         values.put("att_id", "");
      }

      // Falls back to storing the plain text when encryption fails
      try {
         values.put("data", crypto.dbEncrypt(data));
      } catch (InvalidKeyException e) {
         e.printStackTrace();
         values.put("data", new String(data));
      } catch (NoSuchAlgorithmException e) {
         e.printStackTrace();
         values.put("data", new String(data));
      } catch (NoSuchPaddingException e) {
         e.printStackTrace();
         values.put("data", new String(data));
      } catch (IllegalBlockSizeException e) {
         e.printStackTrace();
         values.put("data", new String(data));
      } catch (BadPaddingException e) {
         e.printStackTrace();
         values.put("data", new String(data));
      } catch (InvalidAlgorithmParameterException e) {
         e.printStackTrace();
         values.put("data", new String(data));
      }

      // Stays 0 when the catch-all below swallows a non-constraint exception.
      long rowId = 0L;
      try {
         rowId = database.insertOrThrow("message_table", (String)null, values);
         if(file != null) {
            // The attachment row is written only after the message insert succeeds, and it
            // receives the time as decimal text; for example, 12345 becomes "12345".
            MAAttachmentTable.addRecord(database, convId, file, "" + time, sender, fromUserName, ack);
         }
      } catch (SQLiteConstraintException e) {
         // On a conflict the whole row is rewritten, including the attachment row. The value
         // returned here is an update count, not a row id.
         rowId = updateRecord(database, convId, data, messageId, sender, type, platform, time, fromUserName, file, ack, messageAckType, haveIAcked, crypto, externalName, integrationUrl, subType, ackCount);
      } catch (Exception e) {
      }

      return rowId;
   }

   public static void checkforDeleteTypeMessage(SQLiteDatabase database, String convId, String messageId) {
      // Only rows of this conversation and id with msg_ack_type 3 are counted. A non-zero count
      // triggers deletion of the message and its attachments.
      Cursor cursor = database.query("message_table", new String[]{"count(*)"}, "conv_id=? AND id=? AND msg_ack_type='3'", new String[]{String.valueOf(convId), String.valueOf(messageId)}, (String)null, (String)null, (String)null, (String)null);
      cursor.moveToFirst();
      boolean isDeleteType;
      if(cursor.getInt(0) != 0) {
         isDeleteType = true;
      } else {
         isDeleteType = false;
      }

      cursor.close();
      if(isDeleteType) {
         deleteRecord(database, convId, messageId);
         MAAttachmentTable.deleteAttachments(database, convId, messageId);
      }
   }

   /**
    * messageIds is a comma-separated list whose items may be quoted. For example, 'a', "b",c
    * yields args [convId, a, b, c] and the clause id in ( ?,?,? ). A null list becomes the text
    * "null" through String.valueOf and is treated as a single id.
    */
   public static void deleteDeletedMessageRecord(SQLiteDatabase database, String convId, String messageIds) {
      ArrayList<String> args = new ArrayList<>();
      args.add(String.valueOf(convId));
      StringBuilder placeholders = new StringBuilder();
      for(String part : String.valueOf(messageIds).split(",")) {
         if(placeholders.length() > 0) {
            placeholders.append(",");
         }

         placeholders.append("?");
         args.add(unquoteId(part));
      }

      database.delete("message_table", "conv_id=? AND id in ( " + placeholders + " )", args.toArray(new String[0]));
      // Skips the first argument, the conversation id, so each attachment delete receives one
      // unquoted message id.
      for(String id : args.subList(1, args.size())) {
         MAAttachmentTable.deleteAttachments(database, convId, id);
      }
   }

   /**
    * Trims the value, then strips one matching pair of surrounding single or double quotes.
    * Mismatched or lone quotes are left in place: 'x" stays as it is, while '' becomes empty.
    */
   private static String unquoteId(String value) {
      String id = value.trim();
      if(id.length() >= 2 && (id.startsWith("'") && id.endsWith("'") || id.startsWith("\"") && id.endsWith("\""))) {
         id = id.substring(1, id.length() - 1);
      }

      return id;
   }

   /**
    * Clears every message and every attachment, across all conversations.
    */
   public static void deleteRecord(SQLiteDatabase database) {
      database.execSQL("DELETE FROM message_table");
      MAAttachmentTable.deleteAttachments(database);
   }

   public static void deleteRecord(SQLiteDatabase database, String convId) {
      database.execSQL("DELETE FROM message_table WHERE conv_id=?", new Object[]{String.valueOf(convId)});
      MAAttachmentTable.deleteAttachments(database, convId);
   }

   public static void deleteRecord(SQLiteDatabase database, String convId, String messageId) {
      database.delete("message_table", "conv_id=? AND id=?", new String[]{String.valueOf(convId), String.valueOf(messageId)});
      MAAttachmentTable.deleteAttachments(database, convId, messageId);
   }

   public static void deleteRecordWithoutFailedMessages(SQLiteDatabase database, String convId) {
      // Deletes the conversation's rows except those whose ack is 4, and uses the matching
      // MAAttachmentTable method for the attachment rows.
      database.delete("message_table", "conv_id=? AND ack!=4", new String[]{String.valueOf(convId)});
      MAAttachmentTable.deleteAttachmentsWithoutFailedMessages(database, convId);
   }

   /**
    * Looks up att_id for the message and passes each value found, together with the caller's
    * values, to updateAttachmentVideoPreviewUrl. An empty att_id is passed along unchanged. Errors
    * are logged, and the cursor is closed in every case.
    */
   public static void getAttachmentIDAndUpdateAttachmentPreviewURL(SQLiteDatabase database, String convId, String messageId, ContentValues values) {
      Cursor cursor = null;
      try {
         cursor = database.query("message_table", new String[]{"att_id"}, "conv_id=? AND id=?", new String[]{String.valueOf(convId), String.valueOf(messageId)}, (String)null, (String)null, (String)null, (String)null);
         if(cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
               String attachmentId = cursor.getString(cursor.getColumnIndex("att_id"));
               MAAttachmentTable.updateAttachmentVideoPreviewUrl(database, convId, attachmentId, values);
            } while(cursor.moveToNext());
         }
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         if(cursor != null) {
            cursor.close();
         }
      }
   }

   /**
    * With beforeTime 0, loads the whole conversation newest first. Otherwise it loads only the 10
    * newest rows strictly older than beforeTime, so passing the oldest loaded time pages
    * backwards. ORDER BY and LIMIT are appended to the selection string because the orderBy and
    * limit arguments are null.
    */
   public static ArrayList<EngageMMessage> loadMessages(SQLiteDatabase database, String convId, Crypto crypto, long beforeTime, Context context) {
      // Loaded once for the conversation and keyed by attachment id, so each row's att_id can be
      // resolved without another query.
      HashMap<String, MFile> attachments = MAAttachmentTable.loadAttachments(database, convId, context);
      ArrayList<EngageMMessage> messages = new ArrayList<>();
      Cursor countCursor = database.query("message_table", new String[]{"count(*)"}, (String)null, (String[])null, (String)null, (String)null, (String)null);
      countCursor.moveToFirst();
      countCursor.getInt(0);
      countCursor.close();
      String[] columns = new String[]{"sender", "id", "conv_id", "data", "type", "platform", "time", "from_user_name", "att_id", "ack", "msg_ack_type", "have_i_acked", "external_title", "integration_url", "message_sub_type", "workflow_participants_count"};
      Cursor cursor;
      if(beforeTime != 0L) {
         cursor = database.query("message_table", columns, "conv_id=? AND time < ? ORDER BY time DESC LIMIT 10", new String[]{String.valueOf(convId), String.valueOf(beforeTime)}, (String)null, (String)null, (String)null, (String)null);
      } else {
         cursor = database.query("message_table", columns, "conv_id=? ORDER BY time DESC ", new String[]{String.valueOf(convId)}, (String)null, (String)null, (String)null, (String)null);
      }

      MAConversationCache.getInstance();
      // May be null when the conversation is not cached. In that case the acknowledgement cleanup
      // is skipped and message.conv is left unset.
      MConversation conversation = MAConversationCache.master.get(convId);
      if(cursor != null) {
         if(cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
               String sender = cursor.getString(cursor.getColumnIndex("sender"));
               String messageId = cursor.getString(cursor.getColumnIndex("id"));
               String type = cursor.getString(cursor.getColumnIndex("type"));
               String platform = cursor.getString(cursor.getColumnIndex("platform"));
               long messageTime = cursor.getLong(cursor.getColumnIndex("time"));
               String fromUserName = cursor.getString(cursor.getColumnIndex("from_user_name"));
               String attachmentId = cursor.getString(cursor.getColumnIndex("att_id"));
               String integrationUrl = cursor.getString(cursor.getColumnIndex("integration_url"));
               String externalName = cursor.getString(cursor.getColumnIndex("external_title"));
               String subType = cursor.getString(cursor.getColumnIndex("message_sub_type"));
               int ackCount = cursor.getInt(cursor.getColumnIndex("workflow_participants_count"));
               int ackStatus = cursor.getInt(cursor.getColumnIndex("ack"));
               int messageAckType = cursor.getInt(cursor.getColumnIndex("msg_ack_type"));
               int haveIAcked = cursor.getInt(cursor.getColumnIndex("have_i_acked"));
               // Rows whose ack is 0, 1 or 4 go to the else branch: they are deleted and not
               // returned.
               if(ackStatus != 0 && ackStatus != 4 && ackStatus != 1) {
                  // Delete-type messages acknowledged by every participant are removed
                  if(conversation != null && messageAckType == 3) {
                     boolean isGroup = conversation.isGroup;
                     // In a 5-member group the row is removed when ackCount is 5; in a non-group
                     // conversation it is removed when ackCount is 1. The continue still reaches
                     // moveToNext, so the loop advances.
                     if(isGroup && ackCount == conversation.memberTotalCount || !isGroup && ackCount == 1) {
                        deleteRecord(database, convId, messageId);
                        continue;
                     }
                  }

                  String messageData = "";
                  boolean decrypted = false;
                  try {
                     // The stored body is read as a blob and converted to a String before
                     // decrypting. Any failure leaves decrypted false.
                     messageData = crypto.dbDecrypt(new String(cursor.getBlob(cursor.getColumnIndex("data"))));
                     decrypted = true;
                  } catch (InvalidKeyException e) {
                     e.printStackTrace();
                  } catch (NoSuchAlgorithmException e) {
                     e.printStackTrace();
                  } catch (NoSuchPaddingException e) {
                     e.printStackTrace();
                  } catch (IllegalBlockSizeException e) {
                     e.printStackTrace();
                  } catch (BadPaddingException e) {
                     e.printStackTrace();
                  } catch (InvalidAlgorithmParameterException e) {
                     e.printStackTrace();
                  } catch (Exception e) {
                     e.printStackTrace();
                  }

                  // Falls back to reading the stored bytes as plain text, which matches what
                  // addRecord stores when encryption fails.
                  if(!decrypted) {
                     messageData = new String(cursor.getBlob(cursor.getColumnIndex("data")));
                  }

                  // type and platform are stored as text and parsed back to bytes here. A
                  // non-numeric value throws a NumberFormatException that nothing in this method
                  // catches.
                  EngageMMessage message = new EngageMMessage(sender, messageId, messageData.getBytes(), Byte.parseByte(type), Byte.parseByte(platform), messageTime, fromUserName);
                  message.ackStatus = ackStatus;
                  message.messageAckType = messageAckType;
                  // Both external_title and integration_url must be non-null here, and both must
                  // be non-empty for an IntegrationMessage to be attached.
                  if(externalName.length() != 0 && integrationUrl.length() != 0) {
                     IntegrationMessage integrationMessage = new IntegrationMessage();
                     integrationMessage.externalUserName = externalName;
                     integrationMessage.integrationUrl = integrationUrl;
                     message.integrationMessage = integrationMessage;
                  }

                  // A subType that fails to parse is logged, and message.subType keeps whatever
                  // value the constructor gave it.
                  try {
                     message.subType = Byte.valueOf(subType);
                  } catch (Exception e) {
                     e.printStackTrace();
                  }

                  message.haveIAcked = haveIAcked == 1;
                  message.messageAckCount = ackCount;
                  // A message with a non-zero ack type whose sender equals Engage.felixId is
                  // marked as acked by me, overriding the stored have_i_acked value.
                  if(message.messageAckType != 0 && sender.equals(Engage.felixId)) {
                     message.haveIAcked = true;
                  }

                  MFile file;
                  // An empty att_id, or an id missing from the map, produces a normal bubble
                  // rather than an attachment bubble.
                  if(!attachmentId.equals("")) {
                     file = attachments.get(attachmentId);
                  } else {
                     file = null;
                  }

                  if(file != null) {
                     message.mfile = file;
                     UiUtility.setAttachmentBubbleType(message);
                  } else {
                     UiUtility.setNormalMessageBubbleType(message);
                  }

                  if(conversation != null) {
                     message.conv = conversation;
                  }

                  message.isDataStoredInDB = 1;
                  messages.add(message);
               } else {
                  deleteRecord(database, convId, messageId);
               }
            } while(cursor.moveToNext());
         }

         cursor.close();
      }

      return messages;
   }

   /**
    * Writes the caller's values as they are to the row matching both the conversation and the
    * message id; the caller chooses which columns change.
    */
   public static void updateAckCountOrSelfAck(SQLiteDatabase database, String convId, String messageId, ContentValues values) {
      database.update("message_table", values, "conv_id=? AND id=?", new String[]{String.valueOf(convId), String.valueOf(messageId)});
   }

   /**
    * Rewrites every column except id, including conv_id. It updates the attachment row before
    * encrypting the body and returns the number of message rows changed.
    */
   public static long updateRecord(SQLiteDatabase database, String convId, byte[] data, String messageId, String sender, String type, String platform, long time, String fromUserName, MFile file, int ack, int messageAckType, boolean haveIAcked, Crypto crypto, String externalName, String integrationUrl, String subType, int ackCount) {
      ContentValues values = UiHelper.buildContentValues("sender", sender, "conv_id", convId);
      values.put("type", type);
      values.put("platform", platform);
      values.put("time", time);
      RowValues.putTextAndNumber(values, "from_user_name", fromUserName, messageAckType, "msg_ack_type");
      values.put("external_title", externalName);
      values.put("message_sub_type", subType);
      RowValues.putTextAndNumber(values, "integration_url", integrationUrl, haveIAcked ? 1 : 0, "have_i_acked");
      values.put("workflow_participants_count", ackCount);
      values.put("ack", ack);
      if(file != null) {
         String fileId = file.id;
         if(fileId == null || fileId.equals("")) {
            file.id = UiHelper.appendCurrentTimeMillis(new StringBuilder(""));
         }

         values.put("att_id", file.id);
         StringBuilder timeText = new StringBuilder();
         timeText.append("");
         timeText.append(time);
         // Passes the time as decimal text, the same format addRecord uses.
         MAAttachmentTable.updateRecord(database, convId, file, timeText.toString(), sender, fromUserName, ack);
      } else {
         values.put("att_id", "");
      }

      // Falls back to storing the plain text when encryption fails
      try {
         values.put("data", crypto.dbEncrypt(data));
      } catch (InvalidKeyException e) {
         e.printStackTrace();
         values.put("data", new String(data));
      } catch (NoSuchAlgorithmException e) {
         e.printStackTrace();
         values.put("data", new String(data));
      } catch (NoSuchPaddingException e) {
         e.printStackTrace();
         values.put("data", new String(data));
      } catch (IllegalBlockSizeException e) {
         e.printStackTrace();
         values.put("data", new String(data));
      } catch (BadPaddingException e) {
         e.printStackTrace();
         values.put("data", new String(data));
      } catch (InvalidAlgorithmParameterException e) {
         e.printStackTrace();
         values.put("data", new String(data));
      }

      // Rows are matched on id alone; the other single-message methods here also filter by
      // conv_id.
      return (long)database.update("message_table", values, "id=?", new String[]{String.valueOf(messageId)});
   }
}
