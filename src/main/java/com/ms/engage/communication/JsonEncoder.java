/*
 * Turns an outgoing request, identified by an integer packet type and a positional array of
 * strings, into the JSON text sent to the server. encode switches on the packet type. Each case
 * reads data entries at fixed positions and appends literal JSON fragments, most of them nested
 * under an ms_request object; a type with no case yields an empty string. Values reach the text in
 * one of several ways: spliced raw between quotes, passed through escapeForJson or
 * Utility.encodeTags, quoted by JSONObject.quote, or inserted unquoted as ready-made JSON. The
 * static helpers turn values decoded by Utility.decodeString into array, reviewer or assignee
 * fragments, and getInstance hands out one shared encoder.
 */
package com.ms.engage.communication;

import android.text.TextUtils;

import com.ms.engage.Cache.AdvancedTask;
import com.ms.engage.utils.Utility;

import java.util.Arrays;
import java.util.Objects;
import java.util.Vector;

import ms.imfusion.protocol.MJsonEncoder;

import org.json.JSONObject;

/**
 * Overrides the encode hook of MJsonEncoder, and keeps its single instance in the static _instance
 * field that getInstance reads, a field that comes from MJsonEncoder.
 */
public class JsonEncoder extends MJsonEncoder {

    @Override
    public String encode(final int packetType, String[] data, Object payload) {
        StringBuffer jsonBuffer = new StringBuffer();

        switch (packetType) {
        // Login body shared by two types. username and password go through JSONObject.quote, which
        // supplies its own surrounding quotes and escapes quotes, backslashes and control
        // characters, so no quotes are added around them here. The other values are spliced raw
        // between quotes. data[8] is never read.
        case 1:
        case 251: {
            jsonBuffer.append("{\"ms_request\":{\"user\":{\"api_key\":")
                    .append("\"").append(data[0]).append("\"");
            jsonBuffer.append(",\"username\":").append(JSONObject.quote(data[1]));
            jsonBuffer.append(",\"current_version\":").append("\"" + data[2] + "\"");
            jsonBuffer.append(",\"password\":").append(JSONObject.quote(data[3]));
            jsonBuffer.append(",\"device_id\":").append("\"" + data[4] + "\"");
            jsonBuffer.append(",\"device_token\":").append("\"" + data[5] + "\"");
            jsonBuffer.append(",\"client_id\":").append("\"" + data[6] + "\"");
            jsonBuffer.append(",\"app_id\":").append("\"" + data[7] + "\"");
            // os_name and os_version are sent as a pair, and only when data[9] is non-empty.
            // data[10] is read only in that case, so a ten-entry array works when data[9] is
            // empty.
            if (!data[9].isEmpty()) {
                jsonBuffer.append(",\"os_name\":").append("\"" + data[9] + "\"")
                        .append(",\"os_version\":").append("\"" + data[10] + "\"");
            }
            jsonBuffer.append("}}}");
            break;
        }
        // Seven types share this envelope of userid, sessionid and xml, taken from data[0] to
        // data[2]. The xml text is placed between quotes unchanged.
        case 4:
        case 5:
        case 12:
        case 214:
        case 264:
        case 293:
        case 688:
            jsonBuffer.append("{\"ms_request\":").append("{").append(
                    "\"userid\":").append("\"")
                    .append(data[0]).append("\",");
            jsonBuffer.append("\"sessionid\":")
                    .append("\"" + data[1] + "\",");
            jsonBuffer.append("\"xml\":").append("\"" + data[2] + "\"")
                    .append("}}");
            break;
        // Comment body. attachments is data[0] inserted as raw JSON, comment_type is data[2] and
        // gif_url is data[3].
        case 8: {
            jsonBuffer.append("{\"ms_request\":{\"comment\":{\"attachments\":");
            jsonBuffer.append(data[0] + ",");
            jsonBuffer.append("\"comment_type\":").append("\"" + data[2] + "\",");
            jsonBuffer.append("\"body\":");
            // data[4] is the content type. RICH sends data[1] unchanged, while any other value, or
            // an empty one, sends it through escapeForJson. data[4] is read here without a length
            // check, so the array needs at least five entries.
            if (!data[4].isEmpty()) {
                jsonBuffer.append("\"").append(data[4].equals("RICH") ? data[1] : escapeForJson(data[1])).append("\"");
            } else {
                jsonBuffer.append("\"").append(escapeForJson(data[1])).append("\"");
            }
            jsonBuffer.append(",\"gif_url\":").append("\"" + data[3] + "\"");
            if (data.length > 4 && !data[4].isEmpty()) {
                jsonBuffer.append(",\"msg_content_type\":").append("\"" + data[4] + "\"");
            }
            jsonBuffer.append("}}}");
            break;
        }
        // Device record without credentials: api_key, device_id, device_token, client_id and
        // app_id come from data[0] to data[4] in that order.
        case 10:
        case 265: {
            jsonBuffer.append("{\"ms_request\":{\"user\":{\"api_key\":")
                    .append("\"").append(data[0]).append("\"");
            jsonBuffer.append(",\"device_id\":").append("\"" + data[1] + "\"");
            jsonBuffer.append(",\"device_token\":").append("\"" + data[2] + "\"");
            jsonBuffer.append(",\"client_id\":").append("\"" + data[3] + "\"");
            jsonBuffer.append(",\"app_id\":").append("\"" + data[4] + "\"");
            jsonBuffer.append("}}}");
            break;
        }
        // data[0] is the key of the object that holds the member lists. Passing an empty string to
        // getRequiredArrayStringValues yields [], so add_member_ids and add_member_emails are
        // empty arrays here. Only remove_member_ids, built from data[2], carries ids, and
        // generate_feed is data[1].
        case 28: {
            jsonBuffer.append("{\"ms_request\"").append(":{\"")
                    .append(data[0] + "\":").append("{\"add_member_ids\":");
            jsonBuffer.append(getRequiredArrayStringValues("") + ",");
            jsonBuffer.append("\"generate_feed\":").append("\"" + data[1] + "\",");
            jsonBuffer.append("\"add_member_emails\":").append(
                    getRequiredArrayStringValues("") + ",");
            jsonBuffer.append("\"remove_member_ids\":").append(
                    getRequiredArrayStringValues(data[2]));
            jsonBuffer.append("}}}");
            break;
        }
        // data[0] is the object key, data[1] the member ids and data[3] generate_feed. data[2]
        // holds the emails, decoded with a comma delimiter and trimmed by the two-argument helper.
        case 29:
        case 456: {
            jsonBuffer.append("{\"ms_request\"").append(":{\"").append(data[0] + "\":")
                    .append("{\"add_member_ids\":");
            jsonBuffer.append(getRequiredArrayStringValues(data[1]) + ",");
            jsonBuffer.append("\"generate_feed\":").append(
                    "\"" + data[3] + "\",");
            jsonBuffer.append("\"add_member_emails\":").append(
                    getRequiredArrayStringValues(data[2], ","));
            jsonBuffer.append("}}}");
            break;
        }
        // i walks data[0] to data[4] in order: name, description, privacy_type,
        // other_member_invite and upload_access. Only name and description pass through
        // Utility.encodeTags.
        case 30: {
            int i = 0;
            jsonBuffer
                    .append("{\"ms_request\":{\"conversation\":{\"name\":\"")
                    .append(Utility.encodeTags(data[i++])).append("\",");
            jsonBuffer.append("\"description\":")
                    .append("\"" + Utility.encodeTags(data[i++]) + "\",");
            jsonBuffer.append("\"privacy_type\":")
                    .append("\"" + data[i++] + "\",");
            jsonBuffer.append("\"other_member_invite\":")
                    .append("\"" + data[i++] + "\",");
            jsonBuffer.append("\"upload_access\":")
                    .append("\"" + data[i] + "\"").append("}}}");
            break;
        }
        // Reply comment. The brace written before parent_id closes the comment object, so
        // parent_id from data[2] sits beside comment rather than inside it. The body always goes
        // through escapeForJson, and there is no content-type switch here.
        case 33: {
            jsonBuffer.append("{\"ms_request\":{\"comment\":{\"attachments\":");
            jsonBuffer.append(data[0] + ",");
            jsonBuffer.append("\"body\":");
            jsonBuffer.append("\"" + escapeForJson(data[1]) + "\"");
            jsonBuffer.append(",\"gif_url\":");
            jsonBuffer.append("\"" + data[3] + "\"");
            jsonBuffer.append("},\"parent_id\":").append("\"" + data[2] + "\"");
            jsonBuffer.append("}}");
            break;
        }
        // data.length picks one of three profile shapes. Two entries give name and
        // show_full_profile; four add work phone and mobile; five also add email_id after the
        // name. Any other length appends nothing, so encode returns an empty string. In the
        // two-entry shape show_full_profile sits outside the user object, and in the others it
        // sits inside it.
        case 35: {
            int i = 0;
            if (data.length == 2) {
                jsonBuffer.append("{\"ms_request\":{\"user\":{\"name\":")
                        .append("\"").append(Utility.encodeTags(data[i++]))
                        .append("\"");
                jsonBuffer.append("},\"show_full_profile\":")
                        .append("\"" + Utility.encodeTags(data[i++]) + "\"");
                jsonBuffer.append("}}");
            } else if (data.length == 4) {
                jsonBuffer.append("{\"ms_request\":{\"user\":{\"name\":")
                        .append("\"").append(Utility.encodeTags(data[i++]))
                        .append("\",");
                // work is a nested object that is closed right after mobile, so show_full_profile
                // follows it as a sibling inside user.
                jsonBuffer.append("\"work\":").append("{\"phone\":");
                jsonBuffer.append("\"" + data[i++] + "\",")
                        .append("\"mobile\":").append("\"" + data[i++] + "\"}")
                        .append(",");
                jsonBuffer.append("\"show_full_profile\":")
                        .append("\"" + Utility.encodeTags(data[i++]) + "\"");
                jsonBuffer.append("}}}");
            } else if (data.length == 5) {
                jsonBuffer.append("{\"ms_request\":{\"user\":{\"name\":")
                        .append("\"").append(Utility.encodeTags(data[i++]))
                        .append("\",");
                jsonBuffer.append("\"email_id\":")
                        .append("\"" + data[i++] + "\",");
                jsonBuffer.append("\"work\":").append("{\"phone\":");
                jsonBuffer.append("\"" + data[i++] + "\",")
                        .append("\"mobile\":").append("\"" + data[i++] + "\"}")
                        .append(",");
                jsonBuffer.append("\"show_full_profile\":")
                        .append("\"" + Utility.encodeTags(data[i++]) + "\"");
                jsonBuffer.append("}}}");
            }
            break;
        }
        // Direct message feed built from positional data: 0 raw attachments JSON, 1 user ids as a
        // quoted array, 2 feed_type, 3 body, 4 gif_url, 5 dm_subject, 6 dm_status, 7 content type,
        // 8 is_ack. Entries 6 to 8 are read without length checks, so nine entries are needed even
        // when they are empty.
        case 42: {
            jsonBuffer.append("{\"ms_request\":{\"feed\":{\"attachments\":");
            jsonBuffer.append(data[0] + ",");
            jsonBuffer.append("\"users\":").append(
                    getRequiredArrayStringValues(data[1]) + ",");
            jsonBuffer
                    .append("\"feed_type\":").append("\"" + data[2] + "\",");
            jsonBuffer.append("\"body\":");
            // As in case 8, a content type of RICH in data[7] sends the body unchanged, and
            // anything else escapes it.
            if (!data[7].isEmpty()) {
                jsonBuffer.append("\"").append(data[7].equals("RICH") ? data[3] : escapeForJson(data[3])).append("\"");
            } else {
                jsonBuffer.append("\"").append(escapeForJson(data[3])).append("\"");
            }
            jsonBuffer.append(",\"gif_url\":").append("\"" + data[4] + "\"");
            jsonBuffer.append(",\"dm_subject\":").append(
                    "\"" + escapeForJson(data[5]) + "\"");
            // Each optional key is written only when its entry is non-empty, in the order
            // dm_status, is_ack, msg_content_type.
            if (!data[6].isEmpty()) {
                jsonBuffer.append(",\"dm_status\":").append("\"" + data[6] + "\"");
            }
            if (!data[8].isEmpty()) {
                jsonBuffer.append(",\"is_ack\":").append("\"" + data[8] + "\"");
            }
            if (!data[7].isEmpty()) {
                jsonBuffer.append(",\"msg_content_type\":").append("\"" + data[7] + "\"");
            }
            jsonBuffer.append("}}}");
            break;
        }
        // i stays 0, so data[i + 3] is data[3]. Entries 0 to 2 are not read, but they must exist
        // so that the array reaches index 3.
        case 44:
        case 385: {
            int i = 0;
            jsonBuffer.append("{\"ms_request\":{\"feed\":{\"pin\":\"")
                    .append(data[i + 3]).append("\"}}}");
            break;
        }
        // transaction_id is the fixed string 1. The access object holds status from data[1], and
        // email_id is data[2].
        case 57: {
            jsonBuffer.append("{\"ms_request\":{\"transaction_id\":\"1\",\"device_id\":")
                    .append("\"").append(data[0]).append("\"");
            jsonBuffer.append(",\"email_id\":").append("\"" + data[2] + "\"");
            jsonBuffer.append(",\"access\":{\"status\":").append("\"" + data[1] + "\"");
            jsonBuffer.append("}}}");
            break;
        }
        // Idea body. tags uses getRequiredArrayValues, which leaves each decoded entry unquoted,
        // unlike the string-array helper. description (data[4]) is spliced raw, and attachments
        // (data[5]) is raw JSON.
        case 60: {
            jsonBuffer.append("{\"ms_request\":{\"transaction_id\":").append(
                    "\"" + data[0] + "\"");
            jsonBuffer.append(",\"idea\":{\"title\":").append(
                    getRequiredValue(data[1]));
            jsonBuffer.append(",\"is_patentable\":").append(
                    "\"" + data[2] + "\"").append(",");
            // group_id carries its own trailing comma inside the branch, so tags follows directly
            // when group_id is absent.
            if (data[7] != null && !data[7].isEmpty()) {
                jsonBuffer.append("\"group_id\":").append("\"" + data[7] + "\",");
            }
            jsonBuffer.append("\"tags\":").append(
                    getRequiredArrayValues(data[3]));
            jsonBuffer.append(",\"description\":").append(
                    "\"" + data[4] + "\"").append(",");
            jsonBuffer.append("\"attachments\":").append(data[5]);
            // hashtag_ids and category_ids are each sent as one quoted string, not as an array,
            // and only when the entry is non-null and non-empty.
            if (data[8] != null && !data[8].isEmpty()) {
                jsonBuffer.append(",\"hashtag_ids\":\"");
                jsonBuffer.append(data[8]);
                jsonBuffer.append("\"");
            }
            if (data[9] != null && !data[9].isEmpty()) {
                jsonBuffer.append(",\"category_ids\":\"");
                jsonBuffer.append(data[9]);
                jsonBuffer.append("\"");
            }
            // Both branches close the idea object. With data[6] present the campaign id is written
            // before the brace; otherwise the brace is written alone. The final append then closes
            // ms_request and the root object.
            if (data[6] != null && !data[6].isEmpty()) {
                jsonBuffer.append(",\"idea_campaign_id\":").append("\"" + data[6] + "\"}");
            } else {
                jsonBuffer.append("}");
            }
            jsonBuffer.append("}}");
            break;
        }
        // Same envelope as the shared xml case, plus ackbasedrequest from data[5]. data[3] and
        // data[4] are not read, but the array needs six entries.
        case 66: {
            jsonBuffer.append("{\"ms_request\":{\"userid\":")
                    .append("\"").append(data[0]).append("\",");
            jsonBuffer.append("\"sessionid\":")
                    .append("\"" + data[1] + "\",");
            jsonBuffer.append("\"xml\":")
                    .append("\"" + data[2] + "\",");
            jsonBuffer.append("\"ackbasedrequest\":").append("\"" + data[5] + "\"")
                    .append("}}");
            break;
        }
        // Group feed post: raw attachments in data[0], then feed_type, group_id and visibility
        // from data[1] to data[3], the escaped body from data[4] and gif_url from data[5].
        case 68: {
            jsonBuffer.append("{\"ms_request\":{\"feed\":{\"attachments\":");
            jsonBuffer.append(data[0] + ",");
            jsonBuffer.append("\"feed_type\":").append("\"" + data[1] + "\",");
            jsonBuffer.append("\"group_id\":").append("\"" + data[2] + "\",");
            jsonBuffer.append("\"visibility\":").append("\"" + data[3] + "\",");
            jsonBuffer.append("\"body\":").append("\"" + escapeForJson(data[4]) + "\"");
            jsonBuffer.append(",\"gif_url\":").append("\"" + data[5] + "\"");
            // ext_tags is raw JSON from data[6], and shared_in_conversations is the quoted
            // data[7]. Each is skipped when its entry is missing or empty, so a six-entry array is
            // enough.
            if (data.length > 6 && !data[6].isEmpty()) {
                jsonBuffer.append(",\"ext_tags\":").append(data[6]);
            }
            if (data.length > 7 && !data[7].isEmpty()) {
                jsonBuffer.append(",\"shared_in_conversations\":").append("\"" + data[7] + "\"");
            }
            jsonBuffer.append("}}}");
            break;
        }
        // description passes through Utility.encodeTags, tags is spliced raw between quotes, and
        // dimensions (data[2]) is inserted as ready JSON.
        case 87: {
            jsonBuffer.append("{\"ms_request\":{\"attachment\":{\"description\":")
                    .append("\"").append(Utility.encodeTags(data[0])).append("\",");
            jsonBuffer.append("\"tags\":").append("\"" + data[1] + "\",");
            jsonBuffer.append("\"dimensions\":").append(data[2]);
            jsonBuffer.append("}}}");
            break;
        }
        // Task create or update. i advances once per field and consumes data[0] to data[17] in
        // output order. Attachments come from data[17] as raw JSON, and an optional ext_tags comes
        // from data[18].
        case 103:
        case 104: {
            int i = 0;
            jsonBuffer.append("{\"ms_request\":{\"transaction_id\":").append(
                    "\"" + data[i++] + "\"");
            jsonBuffer.append(",\"task\":{\"name\":").append(
                    getRequiredValue(data[i++]));
            // notes uses JSONObject.quote, which adds the quotes and escapes the text, so no extra
            // quotes are appended.
            jsonBuffer.append(",\"notes\":").append(JSONObject.quote(data[i++]));
            jsonBuffer.append(",\"best_case\":").append(
                    "\"" + data[i++] + "\"");
            jsonBuffer.append(",\"best_case_unit\":").append(
                    getRequiredValue(data[i++]));
            jsonBuffer.append(",\"worst_case\":").append(
                    "\"" + data[i++] + "\"");
            jsonBuffer.append(",\"worst_case_unit\":").append(
                    getRequiredValue(data[i++]));
            // getResponsibleRequestString returns null for a blank value. StringBuffer.append of a
            // null String writes the four characters null, which gives "assigned_to":null in the
            // output.
            jsonBuffer.append(",\"assigned_to\":").append(
                    getResponsibleRequestString(data[i++]));
            // due, like the unit and visibility fields, goes through getRequiredValue, so a blank
            // value becomes {} rather than an empty string.
            jsonBuffer.append(",\"due\":").append(getRequiredValue(data[i++]));
            jsonBuffer.append(",\"due_on\":").append("\"" + data[i++] + "\"");
            jsonBuffer.append(",\"task_property_type_id\":").append("\"" + data[i++] + "\"");
            jsonBuffer.append(",\"visibility\":")
                    .append(getRequiredValue(data[i++]));
            // One reviewer id yields {"reviewer":5}, several yield {"reviewer":[5,6]}, and blank
            // input yields null through the same append rule as assigned_to.
            jsonBuffer.append(",\"reviewers\":").append(
                    getReviewerRequestString(data[i++]));
            jsonBuffer.append(",\"project_id\":").append("\"" + data[i++] + "\"");
            jsonBuffer.append(",\"from_feed_id\":").append("\"" + data[i++] + "\"");
            jsonBuffer.append(",\"task_property_priority_id\":").append("\"" + data[i++] + "\"");
            jsonBuffer.append(",\"milestone_id\":").append("\"" + data[i++] + "\"").append(",");
            jsonBuffer.append("\"attachments\":").append(data[i++]);
            // After attachments i is 18, so ext_tags is read only when a nineteenth entry exists
            // and is non-empty.
            if (data.length > i && !data[i].isEmpty()) {
                jsonBuffer.append(",\"ext_tags\":").append(data[i]);
            }
            jsonBuffer.append("}}}");
            break;
        }
        // id is data[0], action goes through getRequiredValue from data[1], and comment is data[2]
        // spliced raw. i is still 2 when the comment is written, so attachments come from data[3].
        // That entry must exist even when it is null.
        case 106: {
            int i = 0;
            jsonBuffer.append("{\"ms_request\":{\"task\":{\"id\":").append("\"" + data[i++] + "\"");
            jsonBuffer.append(",\"action\":").append(
                    getRequiredValue(data[i++]));
            jsonBuffer.append(",\"comment\":").append(
                    "\"" + data[i] + "\"");
            if (data[i + 1] != null && !data[i + 1].isEmpty()) {
                jsonBuffer.append(",\"attachments\":").append(data[i + 1]);
            }
            jsonBuffer.append("}}}");
            break;
        }
        // payload must be a Vector of AdvancedTask. buildTasksJson turns it into comma-separated
        // objects placed inside the task array, and data[0] is the bucket name written on every
        // object.
        case 109: {
            jsonBuffer.append("{\"ms_request\":{\"tasks\":").append(
                    "{\"task\":[");
            jsonBuffer.append(buildTasksJson((Vector) payload, data[0]));
            jsonBuffer.append("]}}}");
            break;
        }
        // When data[0] equals Team, the body is a team share whose id (data[1]) is inserted
        // unquoted. The break inside the branch keeps the user-share text from being appended
        // after it.
        case 120: {
            if (data[0].equals("Team")) {
                jsonBuffer.append("{\"ms_request\":{\"team_share\":{\"id\":").append(data[1]);
                jsonBuffer.append("},\"message\":").append("\"" + Utility.encodeTags(data[2]) + "\",");
                jsonBuffer.append("\"share_type\":").append("\"" + data[3] + "\"");
                jsonBuffer.append("}}");
                break;
            }
            // User share: ids and email_ids are quoted arrays built from data[1] and data[2].
            // role_name (data[3]) closes user_share, and message (data[4]) sits beside it.
            jsonBuffer.append("{\"ms_request\":{\"user_share\":{\"ids\":")
                    .append(getRequiredArrayStringValues(data[1]));
            jsonBuffer.append(",\"email_ids\":").append(getRequiredArrayStringValues(data[2]));
            jsonBuffer.append(",\"role_name\":").append("\"" + data[3] + "\"},");
            jsonBuffer.append("\"message\":").append("\"" + Utility.encodeTags(data[4]) + "\"");
            jsonBuffer.append("}}");
            break;
        }
        // body is escaped by escapeForJson, and response from data[1] is spliced raw.
        case 129: {
            jsonBuffer.append("{\"ms_request\":{\"comment\":{\"body\":")
                    .append("\"").append(escapeForJson(data[0])).append("\",");
            jsonBuffer.append("\"response\":").append("\"" + data[1] + "\"");
            jsonBuffer.append("}}}");
            break;
        }
        // note goes through JSONObject.quote, while user_id and rsvp are spliced raw.
        case 130: {
            jsonBuffer.append("{\"ms_request\":{\"event\":{\"user_id\":")
                    .append("\"").append(data[0]).append("\"");
            jsonBuffer.append(",\"rsvp\":").append("\"" + data[1] + "\"");
            jsonBuffer.append(",\"note\":").append(JSONObject.quote(data[2]));
            jsonBuffer.append("}}}");
            break;
        }
        // Push notification settings, with client_id set to the literal android. A four-entry
        // array sends only is_active, from data[3]. Any other length takes the full form, which
        // reads 21 entries, data[0] to data[20], in output order.
        case 132: {
            int i = 0;
            if (data.length == 4) {
                jsonBuffer.append("{\"ms_request\":{\"notification\":{\"device_token\":")
                        .append("\"").append(data[i++]).append("\"");
                jsonBuffer.append(",\"app_id\":").append("\"" + data[i++] + "\"");
                jsonBuffer.append(",\"client_id\":").append("\"android\"");
                jsonBuffer.append(",\"device_id\":").append("\"" + data[i++] + "\"");
                jsonBuffer.append(",\"settings\":").append("{\"is_active\":");
                jsonBuffer.append("\"" + data[i] + "\"").append("}}}}");
            } else {
                jsonBuffer.append("{\"ms_request\":{\"notification\":{\"device_token\":")
                        .append("\"").append(data[i++]).append("\"");
                jsonBuffer.append(",\"app_id\":").append("\"" + data[i++] + "\"");
                jsonBuffer.append(",\"client_id\":").append("\"android\"");
                jsonBuffer.append(",\"device_id\":").append("\"" + data[i++] + "\"");
                jsonBuffer.append(",\"settings\":").append("{\"is_active\":");
                // The full form continues i from 3. is_active comes first, then ten send_ flags
                // from data[4] to data[13], the silent-time fields and offset from data[14] to
                // data[17], and finally primary, secondary and mentions from data[18] to data[20].
                jsonBuffer.append("\"" + data[i++] + "\"").append(",\"send_status_updates\":").append("\"" + data[i++] + "\"");
                jsonBuffer.append(",\"send_wall_updates\":").append("\"" + data[i++] + "\"");
                jsonBuffer.append(",\"send_direct_messages\":").append("\"" + data[i++] + "\"");
                jsonBuffer.append(",\"send_team_updates\":").append("\"" + data[i++] + "\"");
                jsonBuffer.append(",\"send_huddle_updates\":").append("\"" + data[i++] + "\"");
                jsonBuffer.append(",\"send_task_updates\":").append("\"" + data[i++] + "\"");
                jsonBuffer.append(",\"send_application_feeds\":").append("\"" + data[i++] + "\"");
                jsonBuffer.append(",\"send_file_updates\":").append("\"" + data[i++] + "\"");
                jsonBuffer.append(",\"send_team_chats\":").append("\"" + data[i++] + "\"");
                jsonBuffer.append(",\"send_private_chats\":").append("\"" + data[i++] + "\"");
                jsonBuffer.append(",\"silent_time_enabled\":").append("\"" + data[i++] + "\"");
                jsonBuffer.append(",\"silent_start_time\":").append("\"" + data[i++] + "\"");
                jsonBuffer.append(",\"silent_end_time\":").append("\"" + data[i++] + "\"");
                jsonBuffer.append(",\"time_zone_offset\":").append("\"" + data[i++] + "\"");
                jsonBuffer.append(",\"primary\":").append("\"" + data[i++] + "\"");
                jsonBuffer.append(",\"secondary\":").append("\"" + data[i++] + "\"");
                jsonBuffer.append(",\"mentions\":").append("\"" + data[i] + "\"").append("}}}}");
            }
            break;
        }
        // Same notification header as case 132 without a settings object: device_token, app_id,
        // the fixed android client_id and device_id.
        case 133:
        case 417: {
            jsonBuffer.append("{\"ms_request\":{\"notification\":{\"device_token\":")
                    .append("\"").append(data[0]).append("\"");
            jsonBuffer.append(",\"app_id\":").append("\"" + data[1] + "\"");
            jsonBuffer.append(",\"client_id\":").append("\"android\"");
            jsonBuffer.append(",\"device_id\":").append("\"" + data[2] + "\"");
            jsonBuffer.append("}}}");
            break;
        }
        // personal_note is quoted and escaped by JSONObject.quote. The email ids from data[1] sit
        // in a nested email object, which is why four closing braces are needed.
        case 134: {
            jsonBuffer.append("{\"ms_request\":{\"user\":{\"personal_note\":")
                    .append(JSONObject.quote(data[0]));
            jsonBuffer.append(",\"email\":{\"ids\":").append(getRequiredArrayStringValues(data[1]));
            jsonBuffer.append("}}}}");
            break;
        }
        // data[0] is not read. description (data[1]) is escaped, and priority (data[2]) is spliced
        // raw.
        case 163: {
            jsonBuffer.append("{\"ms_request\":{\"todo\":{\"description\":")
                    .append("\"").append(escapeForJson(data[1])).append("\"");
            jsonBuffer.append(",\"priority\":").append("\"" + data[2] + "\"");
            jsonBuffer.append("}}}");
            break;
        }
        // The output order differs from the array order here: priority comes from data[4] and is
        // written before position, which comes from data[3]. data[0] is not read.
        case 168: {
            jsonBuffer.append("{\"ms_request\":{\"todo\":{\"id\":")
                    .append("\"").append(data[1]).append("\"");
            jsonBuffer.append(",\"description\":").append("\"" + escapeForJson(data[2]) + "\"");
            jsonBuffer.append(",\"priority\":").append("\"" + data[4] + "\"");
            jsonBuffer.append(",\"position\":").append("\"" + data[3] + "\"");
            jsonBuffer.append("}}}");
            break;
        }
        case 172: {
            jsonBuffer.append("{\"ms_request\":{\"todo\":{\"id\":")
                    .append("\"").append(data[1]).append("\"");
            jsonBuffer.append(",\"description\":").append("\"" + escapeForJson(data[2]) + "\"");
            jsonBuffer.append(",\"priority\":").append("\"" + data[3] + "\"");
            jsonBuffer.append(",\"is_pending\":").append("\"" + data[4] + "\"");
            // duedate is appended unquoted from data[5], and only when the array has exactly six
            // entries.
            if (data.length == 6) {
                jsonBuffer.append(",\"duedate\":").append(data[5]);
            }
            jsonBuffer.append("}}}");
            break;
        }
        // Feed post: raw attachments, feed_type, the escaped body and gif_url come from data[0] to
        // data[3]. ext_tags and executive_user_id are inserted unquoted, as JSON the caller has
        // already formed.
        case 200:
        case 203: {
            jsonBuffer.append("{\"ms_request\":{\"feed\":{\"attachments\":");
            jsonBuffer.append(data[0] + ",");
            jsonBuffer.append("\"feed_type\":")
                    .append("\"" + data[1] + "\",");
            jsonBuffer.append("\"body\":").append("\"")
                    .append(escapeForJson(data[2])).append("\"");
            jsonBuffer.append(",\"gif_url\":")
                    .append("\"").append(data[3]).append("\"");
            if (data.length > 4 && !data[4].isEmpty()) {
                jsonBuffer.append(",\"ext_tags\":").append(data[4]);
            }
            if (data.length > 5 && !data[5].isEmpty()) {
                jsonBuffer.append(",\"executive_user_id\":").append(data[5]);
            }
            jsonBuffer.append("}}}");
            break;
        }
        // Group feed shared by four types, where entries 6 to 9 are optional and guarded by length
        // checks. When data[6] is non-empty, is_ack is written before body with its own trailing
        // comma, so body follows a comma in both cases.
        case 201:
        case 202:
        case 209:
        case 221: {
            jsonBuffer.append("{\"ms_request\":{\"feed\":{\"attachments\":");
            jsonBuffer.append(data[0] + ",");
            jsonBuffer.append("\"feed_type\":").append("\"" + data[1] + "\",");
            jsonBuffer.append("\"group_id\":").append("\"" + data[2] + "\",");
            jsonBuffer.append("\"visibility\":").append("\"" + data[3] + "\",");
            if (data.length > 6 && !data[6].isEmpty()) {
                jsonBuffer.append("\"is_ack\":").append("\"" + data[6] + "\",");
            }
            jsonBuffer.append("\"body\":").append("\"" + escapeForJson(data[4]) + "\"");
            jsonBuffer.append(",\"gif_url\":").append("\"" + data[5] + "\"");
            if (data.length > 7 && !data[7].isEmpty()) {
                jsonBuffer.append(",\"ext_tags\":").append(data[7]);
            }
            if (data.length > 8 && !data[8].isEmpty()) {
                jsonBuffer.append(",\"shared_in_conversations\":").append("\"" + data[8] + "\"");
            }
            if (data.length > 9 && !data[9].isEmpty()) {
                jsonBuffer.append(",\"executive_user_id\":").append(data[9]);
            }
            jsonBuffer.append("}}}");
            break;
        }
        // Feed message edit. message is data[0], gif_url is data[5] and the content type is
        // data[6]. data[1] to data[4] are not read, and data[6] is read unconditionally, so seven
        // entries are needed. A content type of RICH sends the message unchanged; otherwise it is
        // escaped.
        case 216: {
            jsonBuffer.append("{\"ms_request\":{\"feed\":{\"message\":");
            if (!data[6].isEmpty()) {
                jsonBuffer.append("\"").append(data[6].equals("RICH") ? data[0] : escapeForJson(data[0])).append("\"");
            } else {
                jsonBuffer.append("\"").append(escapeForJson(data[0])).append("\"");
            }
            // gif_url and msg_content_type are left out entirely when their entries are empty.
            if (!data[5].isEmpty()) {
                jsonBuffer.append(",\"gif_url\":").append("\"").append(data[5]).append("\"");
            }
            if (!data[6].isEmpty()) {
                jsonBuffer.append(",\"msg_content_type\":").append("\"").append(data[6]).append("\"");
            }
            jsonBuffer.append("}}}");
            break;
        }
        // Comment edit with the same RICH rule as case 216. The text is data[0], gif_url is
        // data[2] and the content type is data[3]; data[1] is not read.
        case 219: {
            jsonBuffer.append("{\"ms_request\":{\"comment\":{\"comment\":");
            if (!data[3].isEmpty()) {
                jsonBuffer.append("\"").
                        append(data[3].equals("RICH") ? data[0] : escapeForJson(data[0])).append("\"");
            } else {
                jsonBuffer.append("\"").append(escapeForJson(data[0])).append("\"");
            }
            if (!data[2].isEmpty()) {
                jsonBuffer.append(",\"gif_url\":").append("\"").append(data[2]).append("\"");
            }
            if (!data[3].isEmpty()) {
                jsonBuffer.append(",\"msg_content_type\":").append("\"").append(data[3]).append("\"");
            }
            jsonBuffer.append("}}}");
            break;
        }
        // users is decoded with a comma delimiter and each entry is trimmed, and the body is
        // escaped.
        case 220: {
            jsonBuffer.append("{\"ms_request\":{\"feed\":{\"attachments\":");
            jsonBuffer.append(data[0] + ",");
            jsonBuffer.append("\"users\":").append(
                    getRequiredArrayStringValues(data[1], ",") + ",");
            jsonBuffer.append("\"feed_type\":").append("\"" + data[2] + "\",");
            jsonBuffer.append("\"body\":").append("\"" + escapeForJson(data[3]) + "\"");
            jsonBuffer.append("}}}");
            break;
        }
        // Upgrade check with six values read in order, from app_version in data[0] to email_id in
        // data[5].
        case 226: {
            int i = 0;
            jsonBuffer.append("{\"ms_request\":{\"check_for_upgrade\":{\"app_version\":\"")
                    .append(data[i++]).append("\"");
            jsonBuffer.append(",\"app_type\":").append("\"" + data[i++] + "\"");
            jsonBuffer.append(",\"mac_id\":").append("\"" + data[i++] + "\"");
            jsonBuffer.append(",\"domain_url\":").append("\"" + data[i++] + "\"");
            jsonBuffer.append(",\"os_version\":").append("\"" + data[i++] + "\"");
            jsonBuffer.append(",\"email_id\":").append("\"" + data[i] + "\"");
            jsonBuffer.append("}}}");
            break;
        }
        // Only the email from data[0] is sent, inside a user object.
        case 252: {
            jsonBuffer.append("{\"ms_request\":{\"user\":{\"email\":")
                    .append("\"" + data[0] + "\"").append("}}}");
            break;
        }
        // Both passwords go through JSONObject.quote, so quotes or backslashes in them are
        // escaped. api_key is spliced raw.
        case 253:
        case 288: {
            jsonBuffer.append(
                    "{\"ms_request\":{\"user\":{\"api_key\":")
                    .append("\"").append(data[0]).append("\"");
            jsonBuffer.append(",\"old_password\":").append(
                    JSONObject.quote(data[1]));
            jsonBuffer.append(",\"new_password\":").append(
                    JSONObject.quote(data[2]));
            jsonBuffer.append("}}}");
            break;
        }
        // api_key, email, client_id, name and oc_domain_url sit directly under ms_request, with no
        // nested object.
        case 254: {
            jsonBuffer.append("{\"ms_request\":{\"api_key\":\"")
                    .append(data[0]).append("\",");
            jsonBuffer.append("\"email\":").append("\"" + data[1] + "\",");
            jsonBuffer.append("\"client_id\":").append("\"" + data[2] + "\",");
            jsonBuffer.append("\"name\":").append("\"" + data[3] + "\",");
            jsonBuffer.append("\"oc_domain_url\":").append("\"" + data[4] + "\"}}");
            break;
        }
        // i stays 0, so the user id comes from data[1]; data[0] is not read.
        case 257: {
            int i = 0;
            jsonBuffer.append("{\"ms_request\":{\"chat\":{\"user_id\":")
                    .append("\"").append(data[i + 1]).append("\"");
            jsonBuffer.append("}}}");
            break;
        }
        // i moves with post-increment for the first three entries and with pre-increment after
        // that: ids in data[0], emails in data[1], invite_msg in data[2], msg_attachment_id in
        // data[3], name in data[4], conv_image_url in data[5] and ack_type in data[6].
        // conv_image_id reads data[i - 2] while i is 5, which is data[3], the same entry as
        // msg_attachment_id.
        case 261: {
            int i = 0;
            jsonBuffer.append("{\"ms_request\":{\"conversation\":").append("{").append(
                    "\"add_member_ids\":");
            jsonBuffer.append(getRequiredArrayStringValues(data[i++]) + ",");
            jsonBuffer.append("\"member_email_ids\":").append(
                    getRequiredArrayStringValues(data[i++]) + ",");
            jsonBuffer.append("\"invite_msg\":").append("\"" + Utility.encodeTags(data[i++]) + "\",");
            jsonBuffer.append("\"msg_attachment_id\":").append("\"" + data[i] + "\",");
            jsonBuffer.append("\"name\":").append("\"" + Utility.encodeTags(data[++i]) + "\",");
            jsonBuffer.append("\"conv_image_url\":").append("\"" + data[++i] + "\",");
            jsonBuffer.append("\"conv_image_id\":").append("\"" + data[i - 2] + "\",");
            jsonBuffer.append("\"ack_type\":").append("\"" + data[++i] + "\"");
            jsonBuffer.append("}}}");
            break;
        }
        // name passes through Utility.encodeTags, and convId is spliced raw.
        case 262: {
            jsonBuffer.append("{\"ms_request\":{\"group\":{\"name\":")
                    .append("\"").append(Utility.encodeTags(data[0])).append("\",");
            jsonBuffer.append("\"convId\":").append("\"" + data[1] + "\"");
            jsonBuffer.append("}}}");
            break;
        }
        // Backslashes in the name are doubled before each quote becomes a backslash-quote pair.
        // Doing it the other way round would double the backslash just inserted. For example, the
        // name Jo"e is sent as Jo\"e. about_me (data[4]) gets the same treatment and then
        // escapeForJson. data[2] and data[3] are not read.
        case 266: {
            jsonBuffer.append("{\"ms_request\":{\"user\":{\"name\":").
                    append("\"").append(data[0].replace("\\", "\\\\").replaceAll("\"", "\\\\\""))
                    .append("\", ");
            jsonBuffer.append("\"work\":").append("{\"mobile\":");
            jsonBuffer.append("\"" + data[1] + "\"},")
                    .append(" \"about_me\":").append(
                    "\"" + escapeForJson(data[4].replace("\\", "\\\\").replaceAll("\"", "\\\\\"")) + "\"");
            jsonBuffer.append("}}}");
            break;
        }
        // ids come from data[0] and emails from data[1], both as quoted arrays.
        case 267: {
            int i = 0;
            jsonBuffer.append("{\"ms_request\":{\"conversation\":").append("{").append(
                    "\"add_member_ids\":");
            jsonBuffer.append(getRequiredArrayStringValues(data[i++]) + ",");
            jsonBuffer.append("\"member_email_ids\":").append(
                    getRequiredArrayStringValues(data[i++]));
            jsonBuffer.append("}}}");
            break;
        }
        // Only other_member_invite from data[0] is sent, inside conversation.
        case 271: {
            int i = 0;
            jsonBuffer.append("{\"ms_request\":{\"conversation\":{\"other_member_invite\":")
                    .append("\"" + data[i] + "\"").append("}}}");
            break;
        }
        // Both add lists are fixed empty arrays, and remove_member_ids is built from data[0].
        case 273: {
            int i = 0;
            jsonBuffer.append("{\"ms_request\":{\"conversation\":{\"add_member_ids\":");
            jsonBuffer.append(getRequiredArrayStringValues("") + ",");
            jsonBuffer.append("\"member_email_ids\":").append(
                    getRequiredArrayStringValues("") + ",");
            jsonBuffer.append("\"remove_member_ids\":").append(
                    getRequiredArrayStringValues(data[i]));
            jsonBuffer.append("}}}");
            break;
        }
        // conversation_msg_id (data[0]) is inserted unquoted. initials, is_https and
        // conversation_id follow from data[1] to data[3] through pre-increment.
        case 279:
        case 683: {
            int i = 0;
            jsonBuffer.append("{\"ms_request\":{\"conversation_msg_id\":")
                    .append(data[i] + ",");
            jsonBuffer.append("\"initials\":").append(
                    "\"" + data[++i] + "\", ");
            jsonBuffer.append("\"is_https\":").append("\"" + data[++i] + "\", ");
            jsonBuffer.append("\"conversation_id\":").append(
                    "\"" + data[++i] + "\"");
            jsonBuffer.append("}}");
            break;
        }
        case 285: {
            int i = 0;
            jsonBuffer.append("{\"ms_request\":{\"conversation\"").append(":{\"msg_id\":")
                    .append("\"" + data[i] + "\"");
            jsonBuffer.append("}}}");
            break;
        }
        // mute_start_time, mute_end_time and time_zone_offset come from data[0] to data[2], all
        // written as strings.
        case 286: {
            jsonBuffer.append("{\"ms_request\":{\"conversation\":{\"mute_start_time\":")
                    .append("\"").append(data[0]).append("\",");
            jsonBuffer.append("\"mute_end_time\":").append("\"" + data[1] + "\",");
            jsonBuffer.append("\"time_zone_offset\":").append("\"" + data[2] + "\"");
            jsonBuffer.append("}}}");
            break;
        }
        // userid, otheruserid, sessionid and messageid are read in order from data[0] to data[3]
        // and placed directly under ms_request.
        case 299: {
            int i = 0;
            jsonBuffer.append("{\"ms_request\":{\"userid\":")
                    .append("\"").append(data[i++]).append("\",");
            jsonBuffer.append("\"otheruserid\":")
                    .append("\"" + data[i++] + "\",");
            jsonBuffer.append("\"sessionid\":")
                    .append("\"" + data[i++] + "\",");
            jsonBuffer.append("\"messageid\":").append("\"" + data[i] + "\"")
                    .append("}}");
            break;
        }
        // Seven user fields are read in order, from api_key in data[0] to app_id in data[6].
        case 303: {
            int i = 0;
            jsonBuffer.append("{\"ms_request\":{\"user\":{\"api_key\":")
                    .append("\"")
                    .append(data[i++]).append("\"");
            jsonBuffer.append(",\"current_version\":")
                    .append("\"" + data[i++] + "\"");
            jsonBuffer.append(",\"device_id\":")
                    .append("\"" + data[i++] + "\"");
            jsonBuffer.append(",\"device_token\":").append(
                    "\"" + data[i++] + "\"");
            jsonBuffer.append(",\"client_id\":")
                    .append("\"" + data[i++] + "\"");
            jsonBuffer.append(",\"is_active\":")
                    .append("\"" + data[i++] + "\"");
            jsonBuffer.append(",\"app_id\":").append("\"" + data[i++] + "\"");
            jsonBuffer.append("}}}");
            break;
        }
        // Here parent_id sits inside the comment object, unlike case 33. When data[4] exists and
        // is non-empty, RICH skips escaping and the value is also sent as msg_content_type. A
        // four-entry array escapes the body and leaves the content type out.
        case 323: {
            jsonBuffer.append("{\"ms_request\":{\"comment\":{\"attachments\":");
            jsonBuffer.append(data[0] + ",");
            jsonBuffer.append("\"parent_id\":").append("\"" + data[2] + "\",");
            jsonBuffer.append("\"body\":");
            if (data.length > 4 && !data[4].isEmpty()) {
                jsonBuffer.append("\"").append(data[4].equals("RICH") ? data[1] : escapeForJson(data[1])).append("\"");
            } else {
                jsonBuffer.append("\"").append(escapeForJson(data[1])).append("\"");
            }
            jsonBuffer.append(",\"gif_url\":").append("\"" + data[3] + "\"");
            if (data.length > 4 && !data[4].isEmpty()) {
                jsonBuffer.append(",\"msg_content_type\":").append("\"" + data[4] + "\"");
            }
            jsonBuffer.append("}}}");
            break;
        }
        // api_key and email are placed directly under ms_request.
        case 329: {
            jsonBuffer.append("{\"ms_request\":{\"api_key\":")
                    .append("\"").append(data[0]).append("\"");
            jsonBuffer.append(",\"email\":").append("\"" + data[1] + "\"");
            jsonBuffer.append("}}");
            break;
        }
        // Poll body. message (data[0]) is escaped, and data[1] to data[8] are spliced raw.
        // allow_comment always ends with a comma, so notify_all (data[10], read unconditionally)
        // carries its own comma, and attachments (data[9], raw JSON) closes the list.
        case 331: {
            jsonBuffer.append("{\"ms_request\":{\"feed\":{\"message\":")
                    .append("\"").append(escapeForJson(data[0])).append("\"");
            jsonBuffer.append(",\"project_id\":").append("\"" + data[1] + "\"");
            jsonBuffer.append(",\"feed_type\":").append("\"" + data[2] + "\"");
            jsonBuffer.append(",\"visibility\":").append("\"" + data[3] + "\"");
            jsonBuffer.append(",\"allow_multiple_vote\":").append("\"" + data[4] + "\"");
            jsonBuffer.append(",\"close_poll_time\":").append("\"" + data[5] + "\"");
            jsonBuffer.append(",\"custom_labels\":").append("\"" + data[6] + "\"");
            jsonBuffer.append(",\"is_custom_label\":").append("\"" + data[7] + "\"");
            jsonBuffer.append(",\"allow_comment\":").append("\"" + data[8] + "\"").append(",");
            if (!data[10].isEmpty()) {
                jsonBuffer.append("\"notify_all\":").append("\"" + data[10] + "\"").append(",");
            }
            jsonBuffer.append("\"attachments\":").append(data[9]);
            // ext_tags is checked only when there are exactly 12 entries and result_format only
            // when there are exactly 13, so at most one of the two is sent.
            if (data.length == 12 && !data[11].isEmpty()) {
                jsonBuffer.append(",\"ext_tags\":").append(data[11]);
            }
            if (data.length == 13 && !data[12].isEmpty()) {
                jsonBuffer.append(",\"result_format\":").append("\"" + data[12] + "\"");
            }
            jsonBuffer.append("}}}");
            break;
        }
        // allow_comment, message and close_poll_time come from data[0] to data[2]. notify is
        // data[3] and result_format is data[4]; the latter is reached by incrementing i inside the
        // length check, so each is skipped when the array ends first.
        case 332: {
            int i = 0;
            jsonBuffer.append("{\"ms_request\":{\"feed\":{\"allow_comment\":\"")
                    .append(data[i++]).append("\",");
            jsonBuffer.append("\"message\":")
                    .append("\"" + Utility.encodeTags(data[i++]) + "\",");
            jsonBuffer.append("\"close_poll_time\":")
                    .append("\"" + data[i++] + "\"");
            if (data.length > i && data[i] != null && !data[i].isEmpty()) {
                jsonBuffer.append(",\"notify\":").append("\"" + data[i] + "\"");
            }
            if (data.length > ++i && !data[i].isEmpty()) {
                jsonBuffer.append(",\"result_format\":").append("\"" + data[i] + "\"");
            }
            jsonBuffer.append("}}}");
            break;
        }
        // Like case 261, but with group_ids inserted at data[2], which shifts the rest by one:
        // invite_msg is data[3], msg_attachment_id data[4], name data[5], conv_image_url data[6]
        // and ack_type data[7]. conv_image_id reads data[i - 2] while i is 6, so it repeats
        // data[4].
        case 335: {
            int i = 0;
            jsonBuffer.append("{\"ms_request\":{\"conversation\":").append("{").append(
                    "\"add_member_ids\":");
            jsonBuffer.append(getRequiredArrayStringValues(data[i++]) + ",");
            jsonBuffer.append("\"member_email_ids\":").append(
                    getRequiredArrayStringValues(data[i++]) + ",");
            jsonBuffer.append("\"group_ids\":").append(
                    getRequiredArrayStringValues(data[i++]) + ",");
            jsonBuffer.append("\"invite_msg\":").append("\"" + Utility.encodeTags(data[i++]) + "\",");
            jsonBuffer.append("\"msg_attachment_id\":").append("\"" + data[i] + "\",");
            jsonBuffer.append("\"name\":").append("\"" + Utility.encodeTags(data[++i]) + "\",");
            jsonBuffer.append("\"conv_image_url\":").append("\"" + data[++i] + "\",");
            jsonBuffer.append("\"conv_image_id\":").append("\"" + data[i - 2] + "\",");
            jsonBuffer.append("\"ack_type\":").append("\"" + data[++i] + "\"");
            jsonBuffer.append("}}}");
            break;
        }
        // user_ids becomes a quoted array, and personal_note is quoted by JSONObject.quote.
        case 336: {
            jsonBuffer.append("{\"ms_request\":{\"user\":{\"user_ids\":")
                    .append(getRequiredArrayStringValues(data[0]));
            jsonBuffer.append(",\"personal_note\":").append(JSONObject.quote(data[1]));
            jsonBuffer.append("}}}");
            break;
        }
        // Post body with up to 37 positional entries. data[0] to data[9] are read unconditionally.
        // Every later entry is guarded by a length check, and most also by a null or empty check,
        // so a shorter array simply leaves those keys out.
        case 340: {
            jsonBuffer.append("{\"ms_request\":{\"post\":{\"attachments\":");
            jsonBuffer.append(data[0]);
            jsonBuffer.append(",\"title\":").append(
                    "\"" + Utility.encodeTags(data[1]) + "\"");
            jsonBuffer.append(",\"description\":");
            // A description that starts with the div data-reactroot marker is quoted whole by
            // JSONObject.quote; any other text goes through escapeForJson. The marker is tested
            // only when there are more than three entries.
            if (data.length > 3 && data[2].startsWith("<div data-reactroot=")) {
                JSONObject print = new JSONObject();
                jsonBuffer.append(print.quote(data[2]));
            } else {
                jsonBuffer.append("\"").append(escapeForJson(data[2])).append("\"");
            }
            jsonBuffer.append(",\"conversation_id\":").append(
                    "\"" + data[3] + "\"");
            jsonBuffer.append(",\"comments_enabled\":").append("\"" + data[4] + "\"");
            jsonBuffer.append(",\"must_read\":").append("\"" + data[5] + "\"");
            jsonBuffer.append(",\"must_read_ack_option\":").append("\"" + data[6] + "\"");
            jsonBuffer.append(",\"is_announcement\":").append("\"" + data[7] + "\"");
            jsonBuffer.append(",\"expire_option\":").append("\"" + data[8] + "\"");
            jsonBuffer.append(",\"expire_on\":").append("\"" + data[9] + "\"");
            // cc_id is sent whenever an eleventh entry exists, even when that entry is empty.
            if (data.length > 10)
                jsonBuffer.append(",\"cc_id\":").append("\"" + data[10] + "\"");
            if (data.length > 11 && !data[11].isEmpty())
                jsonBuffer.append(",\"post_content_type\":").append("\"" + data[11] + "\"");
            if (data.length > 12 && !data[12].isEmpty())
                jsonBuffer.append(",\"voice_enabled\":").append("\"" + data[12] + "\"");
            if (data.length > 13 && !data[13].isEmpty())
                jsonBuffer.append(",\"status\":").append("\"" + data[13] + "\"");
            if (data.length > 14 && !data[14].isEmpty())
                jsonBuffer.append(",\"schedule_date\":").append("\"" + data[14] + "\"");
            if (data.length > 15 && !data[15].isEmpty())
                jsonBuffer.append(",\"schedule_time\":").append("\"" + data[15] + "\"");
            if (data.length > 16 && !data[16].isEmpty())
                jsonBuffer.append(",\"archive_option\":").append("\"" + data[16] + "\"");
            if (data.length > 17 && !data[17].isEmpty())
                jsonBuffer.append(",\"archived_on\":").append("\"" + data[17] + "\"");
            if (data.length > 18 && data[18] != null)
                jsonBuffer.append(",\"category_ids\":").append("\"" + data[18] + "\"");
            if (data.length > 19 && data[19] != null && !data[19].isEmpty())
                jsonBuffer.append(",\"featured_image\":").append("\"" + data[19] + "\"");
            // delivery_settings here and icon_properties below are inserted unquoted as ready
            // JSON.
            if (data.length > 20 && data[20] != null && !data[20].isEmpty())
                jsonBuffer.append(",\"delivery_settings\":").append(data[20]);
            if (data.length > 21 && data[21] != null && !data[21].isEmpty())
                jsonBuffer.append(",\"alert_title_color\":").append("\"" + data[21] + "\"");
            if (data.length > 22 && data[22] != null && !data[22].isEmpty())
                jsonBuffer.append(",\"category\":").append("\"" + data[22] + "\"");
            if (data.length > 23 && data[23] != null && !data[23].isEmpty())
                jsonBuffer.append(",\"icon_properties\":").append(data[23]);
            // ack_title and ack_description from data[24] and data[25] are considered only when
            // must_read_ack_option (data[6]) is exactly ACK.
            if (data[6].equals("ACK")) {
                if (data.length > 24 && data[24] != null && !data[24].isEmpty())
                    jsonBuffer.append(",\"ack_title\":").append("\"" + escapeForJson(data[24]) + "\"");
                if (data.length > 25 && data[25] != null && !data[25].isEmpty())
                    jsonBuffer.append(",\"ack_description\":").append("\"" + escapeForJson(data[25]) + "\"");
            }
            if (data.length > 26 && data[26] != null)
                jsonBuffer.append(",\"hashtag_ids\":").append("\"" + data[26] + "\"");
            // created_from is the fixed value M for every post built here.
            jsonBuffer.append(",\"created_from\" : \"M\"");
            if (data.length > 27 && data[27] != null) {
                jsonBuffer.append(",\"social_advocacy\":").append("\"" + data[27] + "\"");
            }
            if (data.length > 28 && data[28] != null) {
                jsonBuffer.append(",\"social_advocacy_type\":").append("\"" + data[28] + "\"");
            }
            if (data.length > 29 && data[29] != null) {
                jsonBuffer.append(",\"social_advocacy_custom_url\":").append("\"" + data[29] + "\"");
            }
            if (data.length > 30 && data[30] != null) {
                jsonBuffer.append(",\"notify\":").append("\"" + data[30] + "\"");
            }
            if (data.length > 31 && data[31] != null) {
                jsonBuffer.append(",\"notify_message\":").append("\"" + data[31] + "\"");
            }
            if (data.length > 32 && data[32] != null) {
                jsonBuffer.append(",\"expire_after_n_days\":").append("\"" + data[32] + "\"");
            }
            if (data.length > 33 && data[33] != null && !data[33].isEmpty()) {
                jsonBuffer.append(",\"ack_title\":").append("\"" + escapeForJson(data[33]) + "\"");
            }
            if (data.length > 34 && data[34] != null) {
                jsonBuffer.append(",\"custom_label\":").append("\"" + data[34] + "\"");
            }
            if (data.length > 35 && data[35] != null) {
                jsonBuffer.append(",\"enable_custom_label\":").append("\"" + data[35] + "\"");
            }
            // data[36] is checked for emptiness, without a null check, and inserted unquoted.
            if (data.length > 36 && !data[36].isEmpty()) {
                jsonBuffer.append(",\"executive_user_id\":").append(data[36]);
            }
            jsonBuffer.append("}}}");
            break;
        }
        // likeable_id and likeable_type are placed directly under ms_request.
        case 347: {
            jsonBuffer.append("{\"ms_request\":{\"likeable_id\":")
                    .append("\"").append(data[0]).append("\"");
            jsonBuffer.append(",\"likeable_type\":").append("\"" + data[1] + "\"");
            jsonBuffer.append("}}");
            break;
        }
        // With exactly four entries, data[0] selects the target folder. N sends folder_type N. A
        // value starting with C: sends folder_type C, with the text after the first colon as
        // conversation_id, so C:42 gives 42. Anything else becomes a raw folder_id.
        case 352: {
            if (data.length == 4) {
                jsonBuffer.append("{\"ms_request\":{");
                if (data[0].equals("N")) {
                    jsonBuffer.append("\"from_mobile\":\"true\",\"folder_type\":\"N\"");
                } else if (data[0].startsWith("C:")) {
                    jsonBuffer.append("\"from_mobile\":\"true\",\"folder_type\":\"C\",\"conversation_id\":\"").append(data[0].substring(data[0].indexOf(":") + 1)).append("\"");
                } else {
                    jsonBuffer.append("\"folder_id\":").append(data[0]);
                }
                jsonBuffer.append(",\"file_ids\":").append("\"").append(data[1]).append("\"").append(",");
                // dimentions, raw JSON from data[2], takes precedence. comment, raw from data[3],
                // is sent only when data[2] is empty, and notify is 0.
                if (!data[2].isEmpty()) {
                    jsonBuffer.append("\"dimentions\":").append(data[2]).append(",");
                } else if (!data[3].isEmpty()) {
                    jsonBuffer.append("\"comment\":").append(data[3]).append(",");
                }
                jsonBuffer.append("\"notify\":0}}");
                break;
            }
            // Any other length sends a raw folder_id and the quoted file_ids. A dimentions object
            // holds the description from data[2] and an empty tag; comment is the quoted data[3],
            // and notify is 1.
            jsonBuffer.append("{\"ms_request\":{\"folder_id\":").append(data[0] + ",");
            jsonBuffer.append("\"file_ids\":").append("\"" + data[1] + "\",");
            jsonBuffer.append("\"dimentions\":").append("{\"description\":\"" + data[2] + "\",");
            jsonBuffer.append("\"tag\":\"\"},");
            jsonBuffer.append("\"comment\":").append("\"" + data[3] + "\",");
            jsonBuffer.append("\"notify\":1}}");
            break;
        }
        // msg_id becomes a quoted array, decoded with a comma delimiter.
        case 353: {
            jsonBuffer.append("{\"ms_request\":{\"conversation\":{\"msg_id\":").
                    append(getRequiredArrayStringValues(data[0], ",")).append("}}}");
            break;
        }
        // id, type and message come from data[0] to data[2], all spliced raw between quotes.
        case 367: {
            jsonBuffer.append("{\"ms_request\":{\"feed\":{\"id\":")
                    .append("\"").append(data[0]).append("\"");
            jsonBuffer.append(",\"type\":").append("\"" + data[1] + "\"");
            jsonBuffer.append(",\"message\":").append("\"" + data[2] + "\"");
            jsonBuffer.append("}}}");
            break;
        }
        // Moving files: source is a quoted array built from data[0], and destination is data[1].
        case 369: {
            int i = 0;
            jsonBuffer.append("{\"ms_request\":{\"files\":{\"source\":").append(
                    getRequiredArrayStringValues(data[i]));
            jsonBuffer.append(",\"destination\":").append(
                    "\"" + data[++i] + "\"");
            jsonBuffer.append("}}}");
            break;
        }
        case 371: {
            int i = 0;
            jsonBuffer.append("{\"ms_request\":{\"file\":{\"name\":")
                    .append("\"" + Utility.encodeTags(data[i++])
                            + "\"");
            jsonBuffer.append("}}}");
            break;
        }
        // Folder creation: name is the raw data[0], without the encodeTags step used in case 376,
        // and parent is data[1].
        case 372: {
            int i = 0;
            jsonBuffer.append("{\"ms_request\":{\"folder\":{\"name\":")
                    .append("\"" + data[i] + "\"").append(",");
            jsonBuffer.append("\"parent\":").append("\"" + data[++i] + "\"");
            jsonBuffer.append("}}}");
            break;
        }
        // Same shape as case 369, applied to folders.
        case 373: {
            int i = 0;
            jsonBuffer.append("{\"ms_request\":{\"folders\":{\"source\":")
                    .append(getRequiredArrayStringValues(data[i]));
            jsonBuffer.append(",\"destination\":").append(
                    "\"" + data[++i] + "\"");
            jsonBuffer.append("}}}");
            break;
        }
        case 376: {
            int i = 0;
            jsonBuffer.append("{\"ms_request\":{\"folder\":{\"name\":")
                    .append("\"" + Utility.encodeTags(data[i++])
                            + "\"");
            jsonBuffer.append("}}}");
            break;
        }
        // icon_properties is written only when the colour in data[2] is non-empty, and its class
        // comes from data[3].
        case 386: {
            jsonBuffer.append("{\"ms_request\":{");
            jsonBuffer.append("\"id\":\"").append(data[0]).append("\",");
            jsonBuffer.append("\"title\":\"").append(data[1]).append("\"");
            if (!data[2].isEmpty()) {
                jsonBuffer.append(",\"icon_properties\": {\"class\":\"").append(data[3])
                        .append("\",\"background-color\":\"").append(data[2]).append("\"}");
            }
            jsonBuffer.append("}}");
            break;
        }
        case 392: {
            // wiki_id, parent_id and project_id come from data[0] to data[2], directly under
            // ms_request.
            jsonBuffer.append("{\"ms_request\":{");
            jsonBuffer.append("\"wiki_id\":\"").append(data[0]).append("\",");
            jsonBuffer.append("\"parent_id\":\"").append(data[1]).append("\",");
            jsonBuffer.append("\"project_id\":\"").append(data[2]).append("\"");
            jsonBuffer.append("}}");
            break;
        }
        case 393: {
            jsonBuffer.append("{\"ms_request\":{");
            jsonBuffer.append("\"wiki_id\":\"").append(data[0]).append("\"");
            jsonBuffer.append("}}");
            break;
        }
        // data[0] is the key whose value is data[1], inserted raw, and isEnd is the raw data[2].
        // data[3] is not read. When data[4] is exactly true, the brace after isEnd closes
        // ms_request, so isRetake lands on the root object beside it.
        case 396: {
            jsonBuffer.append("{\"ms_request\":{\"data\":{\"").append(data[0]).append("\":");
            jsonBuffer.append(data[1]).append("},\"isEnd\":").append(data[2]);
            if (data[4].equals("true")) {
                jsonBuffer.append("},\"isRetake\":").append(data[4]);
                jsonBuffer.append("}");
                break;
            }
            jsonBuffer.append("}}");
            break;
        }
        // Same as case 396 without the retake branch.
        case 399: {
            jsonBuffer.append("{\"ms_request\":{\"data\":{\"").append(data[0]).append("\":");
            jsonBuffer.append(data[1]).append("},\"isEnd\":").append(data[2]).append("}").append("}");
            break;
        }
        // domain_id and email_id are placed inside a user object.
        case 408: {
            jsonBuffer.append(
                    "{\"ms_request\":{\"user\":{\"domain_id\":")
                    .append("\"").append(data[0]).append("\",");
            jsonBuffer.append("\"email_id\":").append(
                    "\"" + data[1] + "\"");
            jsonBuffer.append("}}}");
            break;
        }
        // Only data[1] is read, but data[0] must still exist for that index to be reached.
        case 416: {
            jsonBuffer.append("{\"ms_request\":{\"reminder_setting\":{\"is_notification_on_mobile\":")
                    .append("\"" + data[1] + "\"").append("}}}");
            break;
        }
        // notify_on_mobile is quoted, while reminder_notify_on_mobile, send_private_chats and
        // send_team_chats (data[4] to data[6]) are inserted unquoted. client_id is again the
        // literal android.
        case 418: {
            jsonBuffer.append("{\"ms_request\":{\"notification\":{\"device_token\":").
                    append("\"").append(data[0]).append("\"");
            jsonBuffer.append(",\"app_id\":").append("\"" + data[1] + "\"");
            jsonBuffer.append(",\"client_id\":").append("\"android\"");
            jsonBuffer.append(",\"device_id\":").append("\"" + data[2] + "\"");
            jsonBuffer.append(",\"settings\":").append("{\"notify_on_mobile\":");
            jsonBuffer.append("\"" + data[3] + "\"").append(",\"reminder_notify_on_mobile\":")
                    .append(data[4] + ",");
            jsonBuffer.append("\"send_private_chats\":").append(data[5] + ",");
            jsonBuffer.append("\"send_team_chats\":").append(data[6]);
            jsonBuffer.append("}}}}");
            break;
        }
        case 419: {
            jsonBuffer
                    .append("{\"ms_request\":{\"conversation\":{\"im_permission\":")
                    .append("\"" + data[0] + "\"").append("}}}");
            break;
        }
        // message passes through Utility.encodeTags.
        case 421: {
            jsonBuffer.append("{\"ms_request\":{\"message\":\"").append(Utility.encodeTags(data[0]))
                    .append("\"}}");
            break;
        }
        // Every entry of data is joined with commas inside brackets, without quoting, so the
        // entries 5 and 6 give [5,6]. An empty array gives [].
        case 422: {
            jsonBuffer.append("{\"ms_request\":{\"user_ids\":")
                    .append("[").append(TextUtils.join(",", data)).append("]").append("}}");
            break;
        }
        case 425: {
            jsonBuffer.append("{\"ms_request\":{\"user_locale\":\"").append(data[0]).append("\"}}");
            break;
        }
        // add_member_ids is a string holding a single space, and the other two lists are empty
        // arrays. team_admin_action carries data[0] with user_type G. Case 431 is identical except
        // that user_type is B.
        case 427: {
            jsonBuffer.append("{\"ms_request\":{\"conversation\":{\"add_member_ids\":\" \",\"member_email_ids\":");
            jsonBuffer.append(getRequiredArrayStringValues("") + ",");
            jsonBuffer.append("\"remove_member_ids\":").append(getRequiredArrayStringValues("") + ",");
            jsonBuffer.append("\"team_admin_action\":{\"user_id\":").append("\"" + data[0] + "\",");
            jsonBuffer.append("\"user_type\":\"G\"}}}}");
            break;
        }
        case 431: {
            jsonBuffer.append("{\"ms_request\":{\"conversation\":{\"add_member_ids\":\" \",\"member_email_ids\":");
            jsonBuffer.append(getRequiredArrayStringValues("") + ",");
            jsonBuffer.append("\"remove_member_ids\":").append(getRequiredArrayStringValues("") + ",");
            jsonBuffer.append("\"team_admin_action\":{\"user_id\":").append("\"" + data[0] + "\",");
            jsonBuffer.append("\"user_type\":\"B\"}}}}");
            break;
        }
        // data[0] is the key of the object holding the conversation fields, which are filled in
        // order from data[1] to data[7]. name and description pass through Utility.encodeTags.
        case 433: {
            jsonBuffer.append("{\"ms_request\":{\"").append(data[0]).append("\":{");
            jsonBuffer.append("\"name\":\"").append(Utility.encodeTags(data[1])).append("\",");
            jsonBuffer.append("\"description\":\"" + Utility.encodeTags(data[2]) + "\",");
            jsonBuffer.append("\"conv_image_url\":\"").append(data[3]).append("\",");
            jsonBuffer.append("\"privacy_type\":\"").append(data[4]).append("\",");
            jsonBuffer.append("\"default_member_role\":\"").append(data[5]).append("\",");
            jsonBuffer.append("\"start_date\":\"").append(data[6]).append("\",");
            jsonBuffer.append("\"completion_date\":\"").append(data[7]).append("\"");
            jsonBuffer.append("}}}");
            break;
        }
        // Same join as case 422, but into the module array.
        case 435: {
            jsonBuffer.append("{\"ms_request\":{\"module\":")
                    .append("[").append(TextUtils.join(",", data)).append("]").append("}}");
            break;
        }
        // The body is just data[0] wrapped in brackets, with no ms_request envelope.
        case 436: {
            int i = 0;
            jsonBuffer.append("[").append(data[i]).append("]");
            break;
        }
        // data[0] names the profile section. With fewer than three entries data[1] is wrapped in
        // braces as an object body; otherwise it is wrapped in brackets as an array body. data[2]
        // itself is never read.
        case 438: {
            jsonBuffer.append("{\"ms_request\" : {\"full_profile\" : {\"")
                    .append(data[0]).append("\":");

            if (data.length < 3)
                jsonBuffer.append("{").append(data[1]).append("}")
                        .append("}}}");
            else
                jsonBuffer.append("[").append(data[1]).append("]")
                        .append("}}}");
            break;
        }
        // enable_news_feed_filter is a bare boolean, true only when data[0] equals true exactly.
        // custom_feed_setting is added when there are more than two entries, and it then reads
        // data[1] to data[6], so seven entries are needed.
        case 439: {
            jsonBuffer.append("{\"ms_request\":{\"feed\":{\"enable_news_feed_filter\":");
            jsonBuffer.append(data[0].equals("true"));
            if (data.length > 2) {
                jsonBuffer.append(",\"custom_feed_setting\":{");
                jsonBuffer.append("\"my_primary_feeds\":\"").append(data[1]).append("\",");
                jsonBuffer.append("\"my_secondary_feeds\":\"").append(data[2]).append("\",");
                jsonBuffer.append("\"primary_only\":\"").append(data[3]).append("\",");
                jsonBuffer.append("\"secondary_only\":\"").append(data[4]).append("\",");
                jsonBuffer.append("\"mentions\":\"").append(data[5]).append("\",");
                jsonBuffer.append("\"pinned\":\"").append(data[6]).append("\"");
                jsonBuffer.append("}");
            }
            jsonBuffer.append("}}}");
            break;
        }
        case 441: {
            jsonBuffer.append("{\"ms_request\":{\"conversation\":{\"can_view_member\":").
                    append("\"").append(data[0]).append("\"")
                    .append("}}}");
            break;
        }
        // is_domain_url is the fixed string true, and email comes from data[0].
        case 442: {
            jsonBuffer.append("{\"ms_request\":{\"email\":\"").append(data[0]).
                    append("\",\"is_domain_url\":\"true\"}}");
            break;
        }
        // tos_accepted is inserted unquoted from data[0].
        case 443: {
            jsonBuffer.append("{\"ms_request\" : {\"user\" : {\"tos_accepted\": ")
                    .append(data[0]).append("}}}");
            break;
        }
        case 444: {
            jsonBuffer
                    .append("{\"ms_request\":{\"conversation\":{\"important_msg_sender\":")
                    .append("\"" + data[0] + "\"").append("}}}");
            break;
        }
        case 449: {
            int i = 0;
            jsonBuffer.append("{\"ms_request\" :{ \"todo_section\":{");
            jsonBuffer.append("\"priority_name\":").append("\"" + data[i++] + "\"");
            jsonBuffer.append(",\"description\":").append("\"" + data[i++] + "\"");
            jsonBuffer.append(",\"color\":").append("\"" + data[i++] + "\"");
            jsonBuffer.append(",\"share_with\":").append("\"" + data[i++] + "\"");
            jsonBuffer.append(",\"is_enable\":").append("\"" + data[i++] + "\"");
            jsonBuffer.append(",\"share_users\":").append("\"" + data[i] + "\"}}}");
            break;
        }
        // Same fields as case 449, plus id. id is written first but read from data[6], after the
        // six fields that i walks.
        case 450: {
            int i = 0;
            jsonBuffer.append("{\"ms_request\" :{ \"todo_section\":{");
            jsonBuffer.append("\"id\":").append("\"" + data[6] + "\"");
            jsonBuffer.append(",\"priority_name\":").append("\"" + data[i++] + "\"");
            jsonBuffer.append(",\"description\":").append("\"" + data[i++] + "\"");
            jsonBuffer.append(",\"color\":").append("\"" + data[i++] + "\"");
            jsonBuffer.append(",\"share_with\":").append("\"" + data[i++] + "\"");
            jsonBuffer.append(",\"is_enable\":").append("\"" + data[i++] + "\"");
            jsonBuffer.append(",\"share_users\":").append("\"" + data[i] + "\"}}}");
            break;
        }
        // data[0] is inserted raw as the contents of the indexes object, so it supplies the key
        // and value pairs without the braces.
        case 451: {
            int i = 0;
            jsonBuffer.append("{\"ms_request\":{\"todo_section\":{\"indexes\":{");
            jsonBuffer.append(data[i]);
            jsonBuffer.append("}}}}");
            break;
        }
        // The body starts with a space before the opening brace, and notify_on_mobile comes from
        // data[0].
        case 455: {
            jsonBuffer.append(" {\"ms_request\":{\"team\":{\"notify_on_mobile\":\"")
                    .append(data[0]).append("\"").
                    append("}}}");
            break;
        }
        // is_accept, user_queue_id, notification_id, generate_feed and user_id come from data[0]
        // to data[4].
        case 457: {
            jsonBuffer.append("{\"ms_request\":{\"conversation\":{\"is_accept\":").
                    append("\"").append(data[0]).append("\",");
            jsonBuffer.append("\"user_queue_id\":").append(
                    "\"" + data[1] + "\",");
            jsonBuffer.append("\"notification_id\":").append(
                    "\"" + data[2] + "\",");
            jsonBuffer.append("\"generate_feed\":").append(
                    "\"" + data[3] + "\",");
            jsonBuffer.append("\"user_id\":").append(
                    "\"" + data[4] + "\"");
            jsonBuffer.append("}}}");
            break;
        }
        // Award body. recognition_id (data[1]) is unquoted. channel, subject and give_team_award
        // are read from data[9], data[10] and data[11] without length checks, so twelve entries
        // are needed; each is skipped only when null. The award object closes after message, and
        // category_id and give_team_award sit beside it.
        case 473: {
            jsonBuffer.append("{\"ms_request\":").append("{\"award\":{\"for\":\"").append(data[0]).append("\",");
            jsonBuffer.append("\"recognition_id\": ").append(data[1]).append(",");
            jsonBuffer.append("\"conversation_id\":\"").append(data[2]).append("\",");
            jsonBuffer.append("\"colleagues\":\"").append(data[3]).append("\",");
            if (data[9] != null)
                jsonBuffer.append("\"channel\":\"").append(data[9]).append("\",");
            if (data[10] != null)
                jsonBuffer.append("\"subject\":\"").append(Utility.encodeTags(data[10])).append("\",");
            if (data[6] != null && !data[6].isEmpty())
                jsonBuffer.append("\"tags\":\"").append(data[6]).append("\",");
            if (data[7] != null && !data[7].isEmpty())
                jsonBuffer.append("\"notify_followers\":\"").append(data[7]).append("\",");

            // ext_tags is raw JSON followed by a comma, because message is always written next.
            if (data.length > 8 && !data[8].isEmpty())
                jsonBuffer.append("\"ext_tags\":").append(data[8]).append(",");

            jsonBuffer.append("\"message\":\"").append(Utility.encodeTags(data[4])).append("\"},");
            jsonBuffer.append("\"category_id\":\"").append(data[5]).append("\"");
            if (data[11] != null)
                jsonBuffer.append(",\"give_team_award\":\"").append(data[11]).append("\"");

            jsonBuffer.append("}}");
            break;
        }
        // privacy_policy_flag is inserted unquoted from data[0].
        case 478: {
            jsonBuffer
                    .append("{\"ms_request\" : {\"user\" : {")
                    .append("\"privacy_policy_flag\": ").
                    append(data[0]).append("}}}");
            break;
        }
        // Greeting body. custom and attachment_url are always empty strings, because each append
        // starts with the quote that closes the previous value. message is added only when data[4]
        // is non-null, ext_tags is raw JSON from data[6], and category (data[5], unquoted) sits
        // beside the greeting object.
        case 514: {
            jsonBuffer.append("{\"ms_request\":{\"greeting\":{\"greeting_id\":\"").append(data[1]);
            jsonBuffer.append("\", \"custom\":\"");
            jsonBuffer.append("\", \"attachment_url\":\"");
            jsonBuffer.append("\", \"for\":\"").append(data[0]);
            jsonBuffer.append("\", \"conversation_id\":\"").append(data[2]);
            jsonBuffer.append("\", \"colleagues\":\"").append(data[3]).append("\"");
            if (data[4] != null) {
                jsonBuffer.append(", \"message\":\"").append(Utility.encodeTags(data[4])).append("\"");
            }
            if ((data.length > 6) && !data[6].isEmpty()) {
                jsonBuffer.append(",\"ext_tags\":").append(data[6]);
            }
            jsonBuffer.append("},\"category\":").append(data[5]).append("}}");
            break;
        }
        // Award variant without channel, subject or ext_tags. The key here is category rather than
        // category_id, taken from data[5] and placed beside the award object.
        case 523: {
            jsonBuffer.append("{\"ms_request\":").append("{\"award\":{\"for\":\"").append(data[0]).append("\",");
            jsonBuffer.append("\"recognition_id\": ").append(data[1]).append(",");
            jsonBuffer.append("\"conversation_id\":\"").append(data[2]).append("\",");
            jsonBuffer.append("\"colleagues\":\"").append(data[3]).append("\",");
            if (data[6] != null && !data[6].isEmpty())
                jsonBuffer.append("\"tags\":\"").append(data[6]).append("\",");
            if (data[7] != null && !data[7].isEmpty())
                jsonBuffer.append("\"notify_followers\":\"").append(data[7]).append("\",");
            jsonBuffer.append("\"message\":\"").append(Utility.encodeTags(data[4])).append("\"},");
            jsonBuffer.append("\"category\":\"").append(data[5]);
            jsonBuffer.append("\"}}");
            break;
        }
        // The award is wrapped in form_json. reward_points from data[8] closes the award, and
        // category sits inside form_json. Like case 473, it reads data[9] and data[10], so eleven
        // entries are needed.
        case 524: {
            jsonBuffer.append("{\"ms_request\":{\"form_json\":")
                    .append("{\"award\":{\"for\":\"").append(data[0]).append("\",");
            jsonBuffer.append("\"recognition_id\": ").append(data[1]).append(",");
            jsonBuffer.append("\"conversation_id\":\"").append(data[2]).append("\",");
            jsonBuffer.append("\"colleagues\":\"").append(data[3]).append("\",");
            if (data[9] != null)
                jsonBuffer.append("\"channel\":\"").append(data[9]).append("\",");
            if (data[10] != null)
                jsonBuffer.append("\"subject\":\"").append(Utility.encodeTags(data[10])).append("\",");
            if (data[6] != null && !data[6].isEmpty())
                jsonBuffer.append("\"tags\":\"").append(data[6]).append("\",");
            if (data[7] != null && !data[7].isEmpty())
                jsonBuffer.append("\"notify_followers\":\"").append(data[7]).append("\",");
            jsonBuffer.append("\"message\":\"").append(Utility.encodeTags(data[4])).append("\",");
            jsonBuffer.append("\"reward_points\":\"").append(data[8]).append("\"},")
                    .append("\"category\":\"").append(data[5]).append("\"");
            jsonBuffer.append("}}}");
            break;
        }
        // Cases 526 and 527 build the same message body, escaped by escapeForJson.
        case 526: {
            jsonBuffer.append("{\"ms_request\":{\"message\":\"").append(escapeForJson(data[0]))
                    .append("\"}}");
            break;
        }
        case 527: {
            jsonBuffer.append("{\"ms_request\":{\"message\":\"").append(escapeForJson(data[0]))
                    .append("\"}}");
            break;
        }
        // The xml value is an ackMessage element carried inside a JSON string, so its attribute
        // quotes are written as backslash-quote pairs. data[1] fills the conversation_id
        // attribute, and the other attributes are fixed.
        case 535: {
            jsonBuffer.append("{\"ms_request\":{\"userid\":")
                    .append("\"").append(data[0]).append("\",");
            jsonBuffer.append("\"ackbasedrequest\":\"false\",\"xml\":\"<ackMessage toUserId=\\\"0\\\" id=\\\"\\\" conversation_id=");
            jsonBuffer.append("\\\"" + data[1] + "\\\"")
                    .append(" message_id=\\\"\\\" type=\\\"F\\\" uniqueId=\\\"\\\"><mstag jid=\\\"\\\"/></ackMessage>\"}}");
            break;
        }
        // description (data[1]) is spliced raw. attachments is the empty string "" when data[3] is
        // empty, and raw JSON otherwise.
        case 536: {
            jsonBuffer.append("{\"ms_request\":{\"campaign\":{\"title\":")
                    .append("\"").append(Utility.encodeTags(data[0])).append("\",");
            jsonBuffer.append("\"description\":").append("\"" + data[1] + "\",");
            jsonBuffer.append("\"conversation_id\":").append("\"" + data[2] + "\",");
            jsonBuffer.append("\"attachments\":");
            if (data[3].isEmpty())
                jsonBuffer.append("\"\"");
            else
                jsonBuffer.append(data[3]);
            jsonBuffer.append("}}}");
            break;
        }
        // An empty data[3] becomes the empty array []. status from data[4] is added when present
        // and non-empty, and icon_properties (class from data[5], colour from data[6]) is added
        // only when data[6] exists and is non-empty.
        case 537: {
            jsonBuffer.append("{\"ms_request\":{\"wiki\":{\"title\":")
                    .append("\"").append(data[0]).append("\"");
            jsonBuffer.append(",\"description\":").append("\"" + data[1] + "\"");
            jsonBuffer.append(",\"conversation_id\":").append("\"" + data[2] + "\"").append(",");
            if (data.length > 4 && !data[4].isEmpty()) {
                jsonBuffer.append("\"status\":").append("\"" + data[4] + "\",");
            }
            jsonBuffer.append("\"attachments\":");
            if (data[3].isEmpty())
                jsonBuffer.append("[]");
            else
                jsonBuffer.append(data[3]);
            if (data.length > 6 && !data[6].isEmpty()) {
                jsonBuffer.append(",\"icon_properties\": {\"class\":\"").append(data[5])
                        .append("\",\"background-color\":\"").append(data[6]).append("\"}");
            }
            jsonBuffer.append("}}}");
            break;
        }
        // Three types send only a title from data[0], inside a note object.
        case 538:
        case 542:
        case 543: {
            jsonBuffer.append("{\"ms_request\":{\"note\":{\"title\":\"").append(data[0]).append("\"}}}");
            break;
        }
        case 547: {
            jsonBuffer.append("{\"ms_request\":{\"note\":{\"flag\":\"").append(data[0]).append("\"}}}");
            break;
        }
        // message passes through Utility.encodeTags, and user_ids is decoded with a comma
        // delimiter. role and subject are spliced raw.
        case 548: {
            jsonBuffer.append("{\"ms_request\":{\"note\":{\"message\":\"")
                    .append(Utility.encodeTags(data[0]));
            jsonBuffer.append("\", \"user_ids\": ").append(getRequiredArrayStringValues(data[1], ","));
            jsonBuffer.append(", \"role\": \"").append(data[2]);
            jsonBuffer.append("\", \"subject\": \"").append(data[3]);
            jsonBuffer.append("\"}}}");
            break;
        }
        // user_id and role_id come from data[0] and data[1], inside note.
        case 560: {
            jsonBuffer.append("{\"ms_request\":{\"note\":{\"user_id\": \"").append(data[0]);
            jsonBuffer.append("\", \"role_id\": \"").append(data[1]);
            jsonBuffer.append("\"}}}");
            break;
        }
        case 561: {
            jsonBuffer.append("{\"ms_request\":{\"note\":{ \"shareable_type\": \"").append(data[0]);
            jsonBuffer.append("\"}}}");
            break;
        }
        // feed_id, message (through Utility.encodeTags), gif_url and attachment_id come from
        // data[0] to data[3].
        case 572: {
            jsonBuffer.append("{ \"ms_request\": {\"feed_id\": \"").append(data[0]).
                    append("\", \"message\": \"").append(Utility.encodeTags(data[1]))
                    .append("\", \"gif_url\": \"").append(data[2])
                    .append("\", \"attachment_id\":\"").append(data[3])
                    .append("\"}}");
            break;
        }
        case 573: {
            jsonBuffer.append("{ \"ms_request\": {\"feed_id\": \"").append(data[0]).append("\"}}");
            break;
        }
        // clear_after (data[3]), do_not_disturb (data[2]) and auto_respond (data[4]) are unquoted,
        // while status_message (data[1]) and emoji (data[0]) are quoted. is_default is always
        // true.
        case 581: {
            jsonBuffer.append("{ \"ms_request\":{\n" +
                    "\"clear_after\": ").append(data[3]).append(",").append(
                    "\"status_message\": \"").append(data[1]).append("\"").append(",").
                    append("\"do_not_disturb\": ").append(data[2]).append(",").
                    append("\"auto_respond\": ").append(data[4]).append(",").
                    append("\"is_default\": true,  \"emoji\":\"").append(data[0])
                    .append("\"}}");
            break;
        }
        // Both settings lists are decoded with a comma delimiter into quoted arrays.
        case 584: {
            jsonBuffer.append(" {\"ms_request\": {\"feed\": {\"primary_feed_settings\": ").
                    append(getRequiredArrayStringValues(data[0], ","))
                    .append(", \"secondary_feed_settings\":")
                    .append(getRequiredArrayStringValues(data[1], ","))
                    .append(" }}}");
            break;
        }
        // The four labels come from data[0] to data[3]; the embedded spaces only affect layout.
        case 585: {
            jsonBuffer.append("{  \"ms_request\": {\"feed\":   {" +
                    "    \"tab_type\": \"")
                    .append(data[0]).append("\",").
                    append("    \"my_feeds_label\": \"").append(data[1]).append("\",").
                    append("    \"primary_news_feed_label\": \"").append(data[2]).append("\",").
                    append("    \"secondary_news_feed_label\": \"").append(data[3]).append("\"").
                    append("    }" +
                            "  }}");
            break;
        }
        // Cases 586 and 587 each send a single feed setting from data[0].
        case 586: {
            jsonBuffer.append("{  \"ms_request\": {\"feed\":   {" +
                    "    \"comments_order\": \"")
                    .append(data[0]).append("\"" +
                            "    }" +
                            "  }}");
            break;
        }
        case 587: {
            jsonBuffer.append("{  \"ms_request\": {\"feed\":   {" +
                    "    \"unread_feed_appearence\": \"")
                    .append(data[0]).append("\"" +
                            "    }" +
                            "  }}");
            break;
        }
        // When data[9] equals true, the short Recommended form sends only auto_read_on_scroll
        // (data[10]) and feeds_tab_order (data[7]). Otherwise the full tab config from data[0] to
        // data[8] is sent. A non-empty data[9] other than true then adds news_feed_mode Classic
        // together with auto_read_on_scroll.
        case 588: {
            if (data.length > 9 && !data[9].isEmpty() && data[9].equals("true")) {
                jsonBuffer.append("{\n" +
                        "\t\"ms_request\": {\n" +
                        "\"feed\": {\n" +
                        "\"auto_read_on_scroll\": \"")
                        .append(data[10])
                        .append("\",\"feeds_tab_order\":\"")
                        .append(data[7])
                        .append("\",\"news_feed_mode\": \"Recommended\"\n" +
                                "}\n" +
                                "}\n" +
                                "}");
                break;
            }
            jsonBuffer.append("{\"ms_request\":{\"feed\":{" +
                    "\"feed_tab_config\":{" +
                    "\"my_feeds\":\"")
                    .append(data[0])
                    .append("\",\"primary\":\"")
                    .append(data[1])
                    .append("\",\"secondary\":\"")
                    .append(data[2])
                    .append("\",\"unread\":\"")
                    .append(data[3])
                    .append("\",\"mentions\":\"")
                    .append(data[4])
                    .append("\",\"pinned\":\"")
                    .append(data[5])
                    .append("\",\"activities\":\"")
                    .append(data[6])
                    .append("\"},\"feeds_tab_order\":\"")
                    .append(data[7])
                    .append("\",\"enable_news_feed_filter\":\"")
                    .append(data[8]).append("\"");
            if (data.length > 9 && !data[9].isEmpty()) {
                jsonBuffer.append(",\"news_feed_mode\": \"Classic\",");
                jsonBuffer.append("\"auto_read_on_scroll\": \"").append(data[10]).append("\"");
            }
            jsonBuffer.append("}}\n}");
            break;
        }
        case 602: {
            jsonBuffer.append("{\"ms_request\":{\"course_id\":\"").
                    append(data[0]).
                    append("\"}}");
            break;
        }
        case 604: {
            jsonBuffer.append("{\"ms_request\": {\"message_comment\": \"").
                    append(Utility.encodeTags(data[0])).append("\"}}");
            break;
        }
        // question_id is spliced raw, and message_comment passes through Utility.encodeTags.
        case 605: {
            jsonBuffer.append("{\"ms_request\": {\"question_id\": \"").
                    append(data[0]).append("\",").
                    append("\"message_comment\": \"").append(Utility.encodeTags(data[1])).append("\"}}");
            break;
        }
        // comment (data[1]) is spliced raw, unlike the encoded comment text in nearby cases.
        case 606: {
            jsonBuffer.append("{\"ms_request\": {\"selected_rating\": \"").
                    append(data[0]).append("\",").
                    append("\"comment\": \"").append(data[1]).append("\",").
                    append("\"anonymous_review\": \"").append(data[2]).
                    append("\"}}");
            break;
        }
        // review_id and vote come from data[0] and data[1].
        case 626:
        case 627: {
            jsonBuffer.append("{\"ms_request\":{\"review_id\":\"").
                    append(data[0]).append("\",").
                    append("\"vote\": \"").append(data[1]).append("\"}}");
            break;
        }
        case 630:
        case 640: {
            jsonBuffer.append("{\"ms_request\":{\"reason_type\":\"").
                    append(data[0]).append("\",").
                    append("\"comment\":\"").append(Utility.encodeTags(data[1])).
                    append("\"}}");
            break;
        }
        case 633:
        case 643: {
            jsonBuffer.append("{\"ms_request\":{\"message_comment\": \"").
                    append(Utility.encodeTags(data[0])).append("\"}}");
            break;
        }
        case 635:
        case 636: {
            jsonBuffer.append("{\"ms_request\":{\"course_answer_id\":\"").
                    append(data[0]).append("\",").
                    append("\"vote\":\"").append(data[1]).
                    append("\"}}");
            break;
        }
        // api_key, os_version, os_name, current_version, client_id and device_id come from data[0]
        // to data[5].
        case 657: {
            jsonBuffer.append("{\"ms_request\":{\"user\":{\"api_key\":\"").append(data[0]).
                    append("\",\"os_version\":\"").append(data[1]).append("\",").
                    append("\"os_name\":\"").append(data[2]).append("\",").
                    append("\"current_version\":\"").append(data[3]).append("\",").
                    append("\"client_id\":\"").append(data[4]).append("\",").
                    append("\"device_id\":\"").append(data[5]).
                    append("\"}}}");
            break;
        }
        // The quote that closes period is written at the very end. When more than two entries
        // supply custom dates, that quote closes custom_end_date instead; those dates need data[3]
        // as well.
        case 665: {
            jsonBuffer.append("{\"ms_request\":{\"template_id\":\"").
                    append(data[0]).
                    append("\",\"period\":\"").append(Utility.encodeTags(data[1]));
            if (data.length > 2) {
                jsonBuffer.append("\",\"custom_start_date\":\"").
                        append(data[2]).append("\",").
                        append("\"custom_end_date\":\"").
                        append(data[3]);
            }
            jsonBuffer.append("\"}}");
            break;
        }
        case 667: {
            jsonBuffer.append("{\"ms_request\":{\"comment\":{\"id\":")
                    .append("\"").append(data[0]).append("\"");
            jsonBuffer.append(",\"type\":").append(
                    "\"" + data[1] + "\"");
            jsonBuffer.append(",\"message\":").append(
                    "\"" + data[2] + "\"");
            jsonBuffer.append("}}}");
            break;
        }
        // Case 676 sends only the two-factor type; case 677 adds validationCode ahead of it.
        case 676: {
            jsonBuffer.append("{\"ms_request\":{\"vault_2fa_type\":").append("\"" + data[0] + "\"");
            jsonBuffer.append("}}");
            break;
        }
        case 677: {
            jsonBuffer.append("{\"ms_request\":{\"validationCode\":")
                    .append("\"").append(data[0]).append("\"");
            jsonBuffer.append(",\"vault_2fa_type\":").append(
                    "\"" + data[1] + "\"");
            jsonBuffer.append("}}");
            break;
        }
        // user_action, feed_id and user_comment come from data[0] to data[2], all spliced raw.
        case 678: {
            jsonBuffer.append("{\"ms_request\":{\"user_action\": ")
                    .append("\"").append(data[0]).append("\",").
                    append("\"feed_id\": \"").append(data[1]).append("\",").append("\"user_comment\": ").
                    append("\"" + data[2] + "\"}}");
            break;
        }
        // Post settings update. i consumes data[0] to data[13] unconditionally. data[14] to
        // data[20] are then each used only when the array reaches that index and the entry is
        // non-null. i is incremented inside each check, so every later key is skipped once the
        // array ends.
        case 680: {
            int i = 0;
            jsonBuffer.append("{\"ms_request\":{\"post\":{\"comments_enabled\":\"").append(data[i++]).append("\"");
            jsonBuffer.append(",\"must_read\":").append("\"" + data[i++] + "\"");
            jsonBuffer.append(",\"must_read_ack_option\":").append("\"" + data[i++] + "\"");
            jsonBuffer.append(",\"is_announcement\":").append("\"" + data[i++] + "\"");
            jsonBuffer.append(",\"expire_option\":").append("\"" + data[i++] + "\"");
            jsonBuffer.append(",\"expire_on\":").append("\"" + data[i++] + "\"");
            jsonBuffer.append(",\"voice_enabled\":").append("\"" + data[i++] + "\"");
            jsonBuffer.append(",\"status\":").append("\"" + data[i++] + "\"");
            jsonBuffer.append(",\"schedule_date\":").append("\"" + data[i++] + "\"");
            jsonBuffer.append(",\"schedule_time\":").append("\"" + data[i++] + "\"");
            jsonBuffer.append(",\"archive_option\":").append("\"" + data[i++] + "\"");
            jsonBuffer.append(",\"archived_on\":").append("\"" + data[i++] + "\"");
            jsonBuffer.append(",\"category_ids\":").append("\"" + data[i++] + "\"");
            jsonBuffer.append(",\"featured_image\":").append("\"" + data[i++] + "\"");
            if (data.length > i && data[i] != null) {
                jsonBuffer.append(",\"social_advocacy\":").append("\"" + data[i] + "\"");
            }
            if (data.length > ++i && data[i] != null) {
                jsonBuffer.append(",\"social_advocacy_type\":").append("\"" + data[i] + "\"");
            }
            if (data.length > ++i && data[i] != null) {
                jsonBuffer.append(",\"social_advocacy_custom_url\":").append("\"" + data[i] + "\"");
            }
            if (data.length > ++i && data[i] != null) {
                jsonBuffer.append(",\"notify\":").append("\"" + data[i] + "\"");
            }
            if (data.length > ++i && data[i] != null) {
                jsonBuffer.append(",\"notify_message\":").append("\"" + data[i] + "\"");
            }
            if (data.length > ++i && data[i] != null) {
                jsonBuffer.append(",\"expire_after_n_days\":").append("\"" + data[i] + "\"");
            }
            if (data.length > ++i && data[i] != null) {
                // ack_title is the only field of this case passed through escapeForJson.
                jsonBuffer.append(",\"ack_title\":").append("\"" + escapeForJson(data[i]) + "\"");
            }
            jsonBuffer.append("}}}");
            break;
        }
        // source is fixed to conversation, and source_id is data[0].
        case 689: {
            jsonBuffer.append("{\"ms_request\":{\"source\":\"conversation\", ").
                    append("\"source_id\":\"").append(data[0]).
                    append("\"}}");
            break;
        }
        // data[1] is placed raw inside brackets, so it can hold a comma-separated list of JSON
        // values. isEnd (data[2]) is unquoted.
        case 695: {
            jsonBuffer.append("{\"ms_request\":{\"id\":\"").append(data[0]).append("\",");
            jsonBuffer.append("\"isEnd\":");
            jsonBuffer.append(data[2] + ",");
            jsonBuffer.append("\"data\":");
            jsonBuffer.append("[").append(data[1]).append("]");
            jsonBuffer.append("}}");
            break;
        }
        // More than three entries send only the chat sound, from data[3]. Otherwise chat, feed and
        // important come from data[0] to data[2].
        case 711: {
            if (data.length > 3) {
                jsonBuffer.append("{\"ms_request\":{\"notify_sounds\":{\"chat\":\"").append(data[3])
                        .append("\"}}}");
                break;
            }
            jsonBuffer.append("{\"ms_request\":{\"notify_sounds\":{\"chat\":\"").append(data[0])
                    .append("\", \"feed\":\"").append(data[1])
                    .append("\", \"important\":\"").append(data[2])
                    .append("\"}}}");
            break;
        }
        case 715: {
            // Each of data[0] to data[2] adds its field only when present and non-null, so an
            // empty array gives an empty post object.
            jsonBuffer.append("{\"ms_request\":{\"post\":{");
            // Any comma left after the last field present is dropped before the closing brace.
            if (data.length > 0 && data[0] != null) {
                jsonBuffer.append("\"social_advocacy\":").append("\"" + data[0] + "\",");
            }
            if (data.length > 1 && data[1] != null) {
                jsonBuffer.append("\"social_advocacy_custom_url\":").append("\"" + data[1] + "\",");
            }
            if (data.length > 2 && data[2] != null) {
                jsonBuffer.append("\"social_advocacy_type\":").append("\"" + data[2] + "\"");
            }
            if (jsonBuffer.charAt(jsonBuffer.length() - 1) == ',') jsonBuffer.setLength(jsonBuffer.length() - 1);
            jsonBuffer.append("}}}");
            break;
        }
        // There is no envelope: only token, from data[1], is sent, and data[0] is not read.
        case 718: {
            jsonBuffer.append("{\"token\":").append("\"" + data[1] + "\"}");
            break;
        }
        // data[0] is returned unchanged as the whole body, as in cases 782 and 783.
        case 719: {
            jsonBuffer.append(data[0]);
            break;
        }
        // Same optional-field pattern as case 715, with the trailing comma removed before closing.
        case 721: {
            jsonBuffer.append("{\"ms_request\":{\"user_setting\":{");
            if (data.length > 0 && data[0] != null) {
                jsonBuffer.append("\"notify_on_email\":").append("\"" + data[0] + "\",");
            }
            if (data.length > 1 && data[1] != null) {
                jsonBuffer.append("\"notify_on_mobile\":").append("\"" + data[1] + "\",");
            }
            if (data.length > 2 && data[2] != null) {
                jsonBuffer.append("\"notify_on_desktop\":").append("\"" + data[2] + "\"");
            }
            if (jsonBuffer.charAt(jsonBuffer.length() - 1) == ',') jsonBuffer.setLength(jsonBuffer.length() - 1);
            jsonBuffer.append("}}}");
            break;
        }
        // Four optional settings. The final check removes the comma left behind when locale, the
        // only field written without one, is absent.
        case 724: {
            jsonBuffer.append("{\"ms_request\":{\"user_setting\":{");
            if (data.length > 0 && data[0] != null) {
                jsonBuffer.append("\"date_format\":").append("\"" + data[0] + "\",");
            }
            if (data.length > 1 && data[1] != null) {
                jsonBuffer.append("\"time_format\":").append("\"" + data[1] + "\",");
            }
            if (data.length > 2 && data[2] != null) {
                jsonBuffer.append("\"time_zone\":").append("\"" + data[2] + "\",");
            }
            if (data.length > 3 && data[3] != null) {
                jsonBuffer.append("\"locale\":").append("\"" + data[3] + "\"");
            }
            if (jsonBuffer.charAt(jsonBuffer.length() - 1) == ',') jsonBuffer.setLength(jsonBuffer.length() - 1);
            jsonBuffer.append("}}}");
            break;
        }
        // Here locale carries a leading comma and time_zone none, so no trimming step follows.
        case 725: {
            jsonBuffer.append("{\"ms_request\":{\"locale\":{");
            if (data.length > 0 && data[0] != null) {
                jsonBuffer.append("\"date_format\":").append("\"" + data[0] + "\",");
            }
            if (data.length > 1 && data[1] != null) {
                jsonBuffer.append("\"time_format\":").append("\"" + data[1] + "\",");
            }
            if (data.length > 2 && data[2] != null) {
                jsonBuffer.append("\"time_zone\":").append("\"" + data[2] + "\"");
            }
            if (data.length > 3 && data[3] != null) {
                jsonBuffer.append(",\"locale\":").append("\"" + data[3] + "\"");
            }
            jsonBuffer.append("}}}");
            break;
        }
        // Library link whose icon, colour, link_type and link_target are fixed. files is the text
        // form of a Java List, so data[3] of 5,6 gives [5, 6], unquoted with a space after the
        // comma. The same data[3] is also sent whole as link_id.
        case 726: {
            jsonBuffer.append("{\"ms_request\":{\"file\": {");
            jsonBuffer.append("\"library_folder\":\"").append(data[0]).append("\"");
            jsonBuffer.append("},\"external_apps\": {");
            jsonBuffer.append("\"library_id\":\"").append(data[1]).append("\",");
            jsonBuffer.append("\"library_category_id\":\"").append(data[2]).append("\",");
            jsonBuffer.append("\"link_type\":\"Attachment\",\"icon\":\"far fa-link\",\"color\":\"#1b50c7\",\"link_target\":\"0\"},");
            jsonBuffer.append("\"link_id\":\"").append(data[3]).append("\",");
            jsonBuffer.append("\"external_app_icon_type\":\"system\",");
            jsonBuffer.append("\"files\":").append(String.valueOf(Arrays.asList(data[3].split(","))));
            jsonBuffer.append("}}");
            break;
        }
        // subject and message both go through escapeForJson, while user_id and course_id are
        // spliced raw.
        case 728: {
            jsonBuffer.append("{\"ms_request\":{\"user_id\":")
                    .append("\"").append(data[0]).append("\",");
            jsonBuffer.append("\"course_id\":").append("\"" + data[1] + "\",");
            jsonBuffer.append("\"subject\":").append("\"" + escapeForJson(data[2]) + "\",");
            jsonBuffer.append("\"message\":").append("\"" + escapeForJson(data[3]) + "\"");
            jsonBuffer.append("}}");
            break;
        }
        // assigned_to and visibility come from data[0] and data[1].
        case 732: {
            jsonBuffer.append("{\"ms_request\":{\"task\":{       \"assigned_to\":\"")
                    .append(data[0]).append("\",      \"visibility\":\"").
                    append(data[1]).append("\"    }}}");
            break;
        }
        // data[2] is a raw fragment of key and value pairs appended, after a comma added here,
        // inside the data object next to tracker_view_id. DT_updated (data[6]) closes that object.
        // feed_id, datarow_id and step_id (data[3] to data[5]) go beside it, after the fixed
        // is_mobile.
        case 734: {
            jsonBuffer.append("{\"ms_request\":{\"tracker_id\":").append(
                    "\"" + data[0] + "\"").append(",");
            jsonBuffer.append("\"data\":{\"tracker_view_id\":").append(
                    "\"" + data[1] + "\"");
            if (!data[2].isEmpty()) {
                jsonBuffer.append(",").append(data[2]);
            }
            if (data.length > 6 && data[6] != null && !data[6].isEmpty())
                jsonBuffer.append(",\"DT_updated\":\"").append(data[6]).append("\"");
            jsonBuffer.append("},\"is_mobile\":\"true\"");
            if (data.length > 3 && data[3] != null && !data[3].isEmpty())
                jsonBuffer.append(",\"feed_id\":\"").append(data[3]).append("\"");
            if (data.length > 4 && data[4] != null && !data[4].isEmpty())
                jsonBuffer.append(",\"datarow_id\":\"").append(data[4]).append("\"");
            if (data.length > 5 && data[5] != null && !data[5].isEmpty())
                jsonBuffer.append(",\"step_id\":\"").append(data[5]).append("\"");

            jsonBuffer.append("}}");
            break;
        }
        // device_id is the quoted data[0], and user_id is inserted unquoted from data[1].
        case 740: {
            int i = 0;
            jsonBuffer.append("{\"ms_request\":{\"sub_status\":").append(
                    "\"LR\",");
            jsonBuffer.append("\"device_id\":\"").append(
                    "" + data[i++] + "\"").append(",");
            jsonBuffer.append("\"user_id\":").append(data[i]);
            jsonBuffer.append("}}");
            break;
        }
        // DT_updated comes from data[0]. When data[1] is non-empty, it is a raw fragment appended
        // after a comma inside the data object.
        case 742: {
            int i = 0;
            jsonBuffer.append("{\"ms_request\":").append(
                    "{\"data\":{\"DT_updated\":\"");
            jsonBuffer.append(data[i++]).append("\"");
            if (!data[i].isEmpty()) {
                jsonBuffer.append(",").append(data[i]);
            }
            jsonBuffer.append("},\"is_mobile\":\"true\"}}");
            break;
        }
        // Extended task that walks the fields like cases 103 and 104, with task_title, a quoted
        // name and start_on added. It consumes data[0] to data[18], with attachments at data[18]
        // and an optional ext_tags at data[19]. data[20] to data[28] are then read at fixed
        // positions without length checks, so 29 entries are needed.
        case 744:
        case 745: {
            int i = 0;
            jsonBuffer.append("{\"ms_request\":{\"transaction_id\":").append(
                    "\"" + data[i++] + "\"");
            jsonBuffer.append(",\"task\":{\"task_title\":").append(
                    getRequiredValue(data[i++]));
            jsonBuffer.append(",\"name\":").append(JSONObject.quote(data[i++]));
            jsonBuffer.append(",\"best_case\":").append(
                    "\"" + data[i++] + "\"");
            jsonBuffer.append(",\"best_case_unit\":").append(
                    getRequiredValue(data[i++]));
            jsonBuffer.append(",\"worst_case\":").append(
                    "\"" + data[i++] + "\"");
            jsonBuffer.append(",\"worst_case_unit\":").append(
                    getRequiredValue(data[i++]));
            jsonBuffer.append(",\"assigned_to\":").append(
                    getResponsibleRequestString(data[i++]));
            jsonBuffer.append(",\"due\":").append(getRequiredValue(data[i++]));
            jsonBuffer.append(",\"due_on\":").append("\"" + data[i++] + "\"");
            jsonBuffer.append(",\"start_on\":").append("\"" + data[i++] + "\"");
            jsonBuffer.append(",\"task_property_type_id\":").append("\"" + data[i++] + "\"");
            jsonBuffer.append(",\"visibility\":")
                    .append(getRequiredValue(data[i++]));
            jsonBuffer.append(",\"reviewers\":").append(
                    getReviewerRequestString(data[i++]));
            jsonBuffer.append(",\"project_id\":").append("\"" + data[i++] + "\"");
            jsonBuffer.append(",\"from_feed_id\":").append("\"" + data[i++] + "\"");
            jsonBuffer.append(",\"task_property_priority_id\":").append("\"" + data[i++] + "\"");
            jsonBuffer.append(",\"milestone_id\":").append("\"" + data[i++] + "\"").append(",");
            jsonBuffer.append("\"attachments\":").append(data[i++]);
            if (data.length > i && !data[i].isEmpty()) {
                jsonBuffer.append(",\"ext_tags\":").append(data[i]);
            }
            if (!data[20].isEmpty())
                jsonBuffer.append(",\"task_type_stage_id\":")
                        .append("\"" + data[20] + "\"");
            // The four date-formula fields are considered only when date_selection is DD;
            // otherwise date_selection itself is not sent.
            if (data[21].equals("DD")) {
                jsonBuffer.append(",\"date_selection\":")
                        .append("\"" + data[21] + "\"");
                if (!data[22].isEmpty())
                    jsonBuffer.append(",\"start_date_formula\":")
                            .append("\"" + data[22] + "\"");
                if (!data[23].isEmpty())
                    jsonBuffer.append(",\"start_date_days\":")
                            .append("\"" + data[23] + "\"");
                if (!data[24].isEmpty())
                    jsonBuffer.append(",\"due_date_formula\":")
                            .append("\"" + data[24] + "\"");
                if (!data[25].isEmpty())
                    jsonBuffer.append(",\"due_date_days\":")
                            .append("\"" + data[25] + "\"");
            }
            if (!data[26].isEmpty())
                jsonBuffer.append(",\"can_be_started\":")
                        .append("\"" + data[26] + "\"");
            // require_completion_proof takes data[27] unquoted, wrapped in its own
            // auto_completion_settings object.
            if (!data[27].isEmpty()) {
                jsonBuffer.append(",\"auto_completion_settings\":")
                        .append("{\"require_completion_proof\":");
                jsonBuffer.append(data[27]).append("}");
            }
            if (!data[28].isEmpty())
                jsonBuffer.append(",\"auto_expire_on_overdue\":")
                        .append("\"" + data[28] + "\"");
            // This brace closes the task object. A non-empty data[29] is written raw right after
            // it, inside ms_request, before the final two braces.
            jsonBuffer.append("}");

            if (data.length > 29 && !data[29].isEmpty()) {
                jsonBuffer.append(data[29]).append("}}");
            } else {
                jsonBuffer.append("}}");
            }
            break;
        }
        // course_id is the only field, taken from data[0].
        case 751:
        case 752: {
            jsonBuffer.append("{\"ms_request\":{\"course_id\":")
                    .append("\"" + data[0] + "\"");
            jsonBuffer.append("}}");
            break;
        }
        case 782: {
            jsonBuffer.append(data[0]);
            break;
        }
        case 783: {
            jsonBuffer.append(data[0]);
            break;
        }
        // avatar_image is the only field, taken from data[0] and spliced raw between quotes.
        case 794: {
            jsonBuffer.append("{\"ms_request\":{\"avatar_image\":").append("\"" + data[0] + "\"");
            jsonBuffer.append("}}");
            break;
        }
        // Unknown types leave the buffer empty, so encode returns an empty string.
        default:
            break;
        }
        return jsonBuffer.toString();
    }

    /**
     * Wraps a non-blank value in quotes without escaping it, so high becomes "high", and turns a
     * blank or whitespace-only value into {}. A null argument throws NullPointerException from
     * trim.
     */
    public static String getRequiredValue(String string) {
        if (string.trim().length() == 0) {
            return "{}";
        } else {
            string = "\"" + string + "\"";
        }
        return string;
    }

    /**
     * Builds a JSON array from the entries that Utility.decodeString returns, without quoting
     * them: entries 1 and 2 give [1,2]. Null or blank input gives []. A decoded list with no
     * entries gives an empty string instead.
     */
    public static String getRequiredArrayValues(String values) {
        StringBuffer stringBuffer = new StringBuffer();
        if (values == null || values.trim().length() <= 0) {
            return stringBuffer.append("[]").toString();
        }
        Vector vector = Utility.decodeString(values);
        Objects.toString(vector);
        final int size = vector.size();
        if (size == 0)
            return "";
        stringBuffer.append("[");
        for (int index = 0; index < size; index++) {
            stringBuffer.append((String) vector.elementAt(index) + ",");
        }
        // The loop leaves a comma after every entry. Cutting at the last comma and appending the
        // closing bracket turns [1,2, into [1,2].
        stringBuffer = new StringBuffer(stringBuffer.substring(0,
                stringBuffer.lastIndexOf(","))); // deleting the extra comma
        stringBuffer.append("]");

        return stringBuffer.toString();
    }

    /**
     * Same as getRequiredArrayValues, but each entry is wrapped in quotes, so entries a and b give
     * ["a","b"]. The entries themselves are not escaped. Null or blank input gives [], and an
     * empty decoded list gives an empty string.
     */
    public static String getRequiredArrayStringValues(String values) {
        StringBuffer stringBuffer = new StringBuffer();
        if (values == null || values.trim().length() <= 0) {
            return stringBuffer.append("[]").toString();
        }

        Vector vector = Utility.decodeString(values);
        Objects.toString(vector);
        final int size = vector.size();
        if (size == 0)
            return "";
        stringBuffer.append("[");
        for (int index = 0; index < size; index++) {
            stringBuffer.append("\"" + (String) vector.elementAt(index) + "\",");
        }
        stringBuffer = new StringBuffer(stringBuffer.substring(0,
                stringBuffer.lastIndexOf(","))); // deleting the extra comma
        stringBuffer.append("]");

        return stringBuffer.toString();
    }

    /**
     * Variant that passes the delimiter to Utility.decodeString and trims each decoded entry
     * before quoting it. The rules for empty input match the one-argument form.
     */
    public static String getRequiredArrayStringValues(String values,
                                                      String delimiter) {
        StringBuffer stringBuffer = new StringBuffer();
        if (values == null || values.trim().length() <= 0) {
            return stringBuffer.append("[]").toString();
        }

        Vector vector = Utility.decodeString(values, delimiter);
        Objects.toString(vector);
        final int size = vector.size();
        if (size == 0)
            return "";
        stringBuffer.append("[");
        for (int index = 0; index < size; index++) {
            // appending the trimmed values
            stringBuffer.append("\"" + ((String) vector
                    .elementAt(index)).trim() + "\",");
        }
        stringBuffer = new StringBuffer(stringBuffer.substring(0,
                stringBuffer.lastIndexOf(","))); // deleting the extra comma
        stringBuffer.append("]");

        return stringBuffer.toString();
    }

    /**
     * Returns null rather than text for blank input or an empty decoded list, and callers that
     * append it write null. One entry gives {"reviewer":7}, and several give {"reviewer":[7,8]},
     * with the entries unquoted.
     */
    public static String getReviewerRequestString(final String values) {
        StringBuffer stringBuffer = new StringBuffer();
        if (values == null || values.trim().length() <= 0) {
            return null;
        }
        Vector vector = Utility.decodeString(values);
        final int size = vector.size();
        if (size == 0)
            return null;
        if (size == 1) {
            return stringBuffer
                    .append("{\"reviewer\":")
                    .append(((String) vector.elementAt(0))).append("}")
                    .toString();
        } else {
            stringBuffer.append("{\"reviewer\":[");
            for (int index = 0; index < size; index++) {
                stringBuffer.append(((String) vector.elementAt(index) + ","));
            }
            stringBuffer = new StringBuffer(stringBuffer.substring(0,
                    stringBuffer.lastIndexOf(","))); // deleting the extra comma
            stringBuffer.append("]}");
        }

        return stringBuffer.toString();
    }

    /**
     * Joins the decoded entries with commas into a single quoted string, so entries 7 and 8 give
     * "7,8". Blank input or an empty list gives null.
     */
    public static String getResponsibleRequestString(final String values) {
        StringBuffer stringBuffer = new StringBuffer();
        if (values == null || values.trim().length() <= 0) {
            return null;
        }
        Vector vector = Utility.decodeString(values);
        final int size = vector.size();
        if (size == 0)
            return null;
        stringBuffer.append("\"");
        for (int index = 0; index < size; index++) {
            stringBuffer.append(((String) vector.elementAt(index) + ","));
        }
        stringBuffer = new StringBuffer(stringBuffer.substring(0,
                stringBuffer.lastIndexOf(","))); // deleting the extra comma
        stringBuffer.append("\"");
        return stringBuffer.toString();
    }

    /**
     * Writes the tasks in list order as objects holding id, priority, bucket and sequence.
     * sequence is the one-based position, so the third task gets 3. id and priority are written
     * unquoted from each AdvancedTask, and taskType is quoted as the bucket.
     */
    public static String buildTasksJson(final Vector list,
                                        final String taskType) {
        StringBuffer builder = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            StringBuilder jsonObjectBuilder = new StringBuilder();
            jsonObjectBuilder.append("{\"id\":").append(((AdvancedTask) list.get(i)).id)
                    .append(",\"priority\":")
                    .append(((AdvancedTask) list.get(i)).personalPriority)
                    .append(",\"bucket\":\"").append(taskType)
                    .append("\",\"sequence\":").append((i + 1)).append("}");
            builder.append(jsonObjectBuilder.toString() + ",");
        }
        // Drops the comma after the last object. The list must hold at least one task: with none,
        // lastIndexOf returns -1 and deleteCharAt throws StringIndexOutOfBoundsException.
        builder = builder.deleteCharAt(builder.lastIndexOf(","));
        return builder.toString();
    }

    /**
     * Runs Utility.encodeTags first, then turns each newline and tab into the two-character JSON
     * escapes, so a line break in user text stays inside the JSON string. Quotes, backslashes and
     * other control characters are not changed by this method itself. The null checks let a null
     * from encodeTags pass through unchanged.
     */
    public static String escapeForJson(String s) {
        s = Utility.encodeTags(s);
        if (s != null && s.contains("\n")) {
            s = s.replace("\n", "\\n");
        }
        if (s != null && s.contains("\t")) {
            s = s.replace("\t", "\\t");
        }
        return s;
    }

    /**
     * Creates a JsonEncoder on the first call and stores it in _instance; later calls return that
     * stored encoder.
     */
    public static MJsonEncoder getInstance() {
        return _instance == null ? _instance = new JsonEncoder() : _instance;
    }
}
