/*
 * Defines each string key of the shared module as an internal extension property on Res.string.
 * Each property is backed by a StringResource that is created on the first read and reused after
 * that. Reading Res.string.str_yes, for example, calls its getter, which reads
 * CommonMainString0.str_yes; that lazy field runs init_str_yes once. Each init function gives an
 * id of the form "string:" plus the key, the bare key, and one unqualified ResourceItem. That item
 * names a byte span, as an offset and a size, inside one shared .cvr file. Consecutive spans leave
 * exactly one byte between them.
 */
@file:OptIn(InternalResourceApi::class)

package masharemodule.shared.generated.resources

import kotlin.OptIn
import kotlin.String
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.StringResource

/**
 * Every item below adds values/strings.commonMain.cvr to this prefix, so all strings here read
 * from one file and differ only in offset and size.
 */
private const val MD: String = "composeResources/masharemodule.shared.generated.resources/"

/**
 * This getter has no backing field. Each read forwards to CommonMainString0, whose lazy delegate
 * builds the resource on the first read and returns the same instance later.
 */
internal val Res.string.actualhours: StringResource
  get() = CommonMainString0.actualhours

/**
 * Declared on the Res.string object itself, so it is reached as Res.string.balancemodified. Being
 * internal keeps it inside this module.
 */
internal val Res.string.balancemodified: StringResource
  get() = CommonMainString0.balancemodified

internal val Res.string.contracthrs: StringResource
  get() = CommonMainString0.contracthrs

internal val Res.string.employeeno: StringResource
  get() = CommonMainString0.employeeno

/**
 * fri, mon, sat, sun, thu, tue and wed are separate keys from str_friday and the other full day
 * names, and each one points at its own record.
 */
internal val Res.string.fri: StringResource
  get() = CommonMainString0.fri

internal val Res.string.hours: StringResource
  get() = CommonMainString0.hours

internal val Res.string.minutes: StringResource
  get() = CommonMainString0.minutes

internal val Res.string.mon: StringResource
  get() = CommonMainString0.mon

internal val Res.string.nodata: StringResource
  get() = CommonMainString0.nodata

internal val Res.string.nonproductive: StringResource
  get() = CommonMainString0.nonproductive

/**
 * The property keeps the key's mixed case exactly, so a rename must change the property, the lazy
 * field, the init function and both strings in that function together.
 */
internal val Res.string.otherStorePopOverText: StringResource
  get() = CommonMainString0.otherStorePopOverText

internal val Res.string.productive: StringResource
  get() = CommonMainString0.productive

internal val Res.string.sat: StringResource
  get() = CommonMainString0.sat

internal val Res.string.str_all_day: StringResource
  get() = CommonMainString0.str_all_day

/**
 * The month keys are declared in key order, not calendar order, so str_april comes before
 * str_august and str_january.
 */
internal val Res.string.str_april: StringResource
  get() = CommonMainString0.str_april

internal val Res.string.str_attachments: StringResource
  get() = CommonMainString0.str_attachments

internal val Res.string.str_august: StringResource
  get() = CommonMainString0.str_august

internal val Res.string.str_before_start_time: StringResource
  get() = CommonMainString0.str_before_start_time

internal val Res.string.str_birthday: StringResource
  get() = CommonMainString0.str_birthday

internal val Res.string.str_cancel: StringResource
  get() = CommonMainString0.str_cancel

/**
 * These two keys have records of equal size; only their offsets, 666 and 715, tell them apart.
 */
internal val Res.string.str_cancel_event_button1: StringResource
  get() = CommonMainString0.str_cancel_event_button1

internal val Res.string.str_cancel_event_button2: StringResource
  get() = CommonMainString0.str_cancel_event_button2

internal val Res.string.str_cancel_event_header: StringResource
  get() = CommonMainString0.str_cancel_event_header

internal val Res.string.str_cancel_event_note: StringResource
  get() = CommonMainString0.str_cancel_event_note

internal val Res.string.str_cancel_event_note_footer: StringResource
  get() = CommonMainString0.str_cancel_event_note_footer

internal val Res.string.str_cancel_event_personal_note_title: StringResource
  get() = CommonMainString0.str_cancel_event_personal_note_title

internal val Res.string.str_change_rsvp: StringResource
  get() = CommonMainString0.str_change_rsvp

internal val Res.string.str_char_left: StringResource
  get() = CommonMainString0.str_char_left

internal val Res.string.str_datetime: StringResource
  get() = CommonMainString0.str_datetime

internal val Res.string.str_december: StringResource
  get() = CommonMainString0.str_december

internal val Res.string.str_delete: StringResource
  get() = CommonMainString0.str_delete

internal val Res.string.str_description: StringResource
  get() = CommonMainString0.str_description

internal val Res.string.str_done: StringResource
  get() = CommonMainString0.str_done

internal val Res.string.str_edit: StringResource
  get() = CommonMainString0.str_edit

internal val Res.string.str_ends_at: StringResource
  get() = CommonMainString0.str_ends_at

internal val Res.string.str_ends_on: StringResource
  get() = CommonMainString0.str_ends_on

internal val Res.string.str_enter_note: StringResource
  get() = CommonMainString0.str_enter_note

internal val Res.string.str_event: StringResource
  get() = CommonMainString0.str_event

internal val Res.string.str_event_past_message: StringResource
  get() = CommonMainString0.str_event_past_message

internal val Res.string.str_event_recurring_message: StringResource
  get() = CommonMainString0.str_event_recurring_message

internal val Res.string.str_event_type: StringResource
  get() = CommonMainString0.str_event_type

internal val Res.string.str_february: StringResource
  get() = CommonMainString0.str_february

internal val Res.string.str_friday: StringResource
  get() = CommonMainString0.str_friday

internal val Res.string.str_holiday: StringResource
  get() = CommonMainString0.str_holiday

internal val Res.string.str_january: StringResource
  get() = CommonMainString0.str_january

internal val Res.string.str_join_live_event: StringResource
  get() = CommonMainString0.str_join_live_event

internal val Res.string.str_join_rsvp_note: StringResource
  get() = CommonMainString0.str_join_rsvp_note

internal val Res.string.str_join_rsvp_note_label: StringResource
  get() = CommonMainString0.str_join_rsvp_note_label

internal val Res.string.str_join_rsvp_request: StringResource
  get() = CommonMainString0.str_join_rsvp_request

internal val Res.string.str_join_rsvp_text_inpute_note: StringResource
  get() = CommonMainString0.str_join_rsvp_text_inpute_note

internal val Res.string.str_july: StringResource
  get() = CommonMainString0.str_july

internal val Res.string.str_june: StringResource
  get() = CommonMainString0.str_june

internal val Res.string.str_march: StringResource
  get() = CommonMainString0.str_march

/**
 * The capital letters in this key are kept as they are in the id and key strings of its init
 * function.
 */
internal val Res.string.str_maximum_RSVP: StringResource
  get() = CommonMainString0.str_maximum_RSVP

internal val Res.string.str_may: StringResource
  get() = CommonMainString0.str_may

internal val Res.string.str_meeting_link: StringResource
  get() = CommonMainString0.str_meeting_link

internal val Res.string.str_monday: StringResource
  get() = CommonMainString0.str_monday

internal val Res.string.str_multiple_team: StringResource
  get() = CommonMainString0.str_multiple_team

internal val Res.string.str_next_recurrence: StringResource
  get() = CommonMainString0.str_next_recurrence

internal val Res.string.str_no: StringResource
  get() = CommonMainString0.str_no

internal val Res.string.str_no_event_available: StringResource
  get() = CommonMainString0.str_no_event_available

internal val Res.string.str_no_network_connection: StringResource
  get() = CommonMainString0.str_no_network_connection

internal val Res.string.str_not_rsvp: StringResource
  get() = CommonMainString0.str_not_rsvp

internal val Res.string.str_november: StringResource
  get() = CommonMainString0.str_november

internal val Res.string.str_october: StringResource
  get() = CommonMainString0.str_october

internal val Res.string.str_organizer: StringResource
  get() = CommonMainString0.str_organizer

internal val Res.string.str_reminder_create_message: StringResource
  get() = CommonMainString0.str_reminder_create_message

internal val Res.string.str_reminder_note: StringResource
  get() = CommonMainString0.str_reminder_note

internal val Res.string.str_reminder_tooltip: StringResource
  get() = CommonMainString0.str_reminder_tooltip

internal val Res.string.str_reminder_update_message: StringResource
  get() = CommonMainString0.str_reminder_update_message

internal val Res.string.str_resource: StringResource
  get() = CommonMainString0.str_resource

internal val Res.string.str_retry: StringResource
  get() = CommonMainString0.str_retry

internal val Res.string.str_rsvp: StringResource
  get() = CommonMainString0.str_rsvp

internal val Res.string.str_rsvp_attending: StringResource
  get() = CommonMainString0.str_rsvp_attending

internal val Res.string.str_rsvp_maybe_attending: StringResource
  get() = CommonMainString0.str_rsvp_maybe_attending

internal val Res.string.str_rsvp_not_attending: StringResource
  get() = CommonMainString0.str_rsvp_not_attending

internal val Res.string.str_rsvp_note: StringResource
  get() = CommonMainString0.str_rsvp_note

internal val Res.string.str_rsvp_now: StringResource
  get() = CommonMainString0.str_rsvp_now

internal val Res.string.str_rsvp_onbehalf_of: StringResource
  get() = CommonMainString0.str_rsvp_onbehalf_of

internal val Res.string.str_rsvp_option1: StringResource
  get() = CommonMainString0.str_rsvp_option1

internal val Res.string.str_rsvp_option2: StringResource
  get() = CommonMainString0.str_rsvp_option2

internal val Res.string.str_rsvp_option3: StringResource
  get() = CommonMainString0.str_rsvp_option3

internal val Res.string.str_saturday: StringResource
  get() = CommonMainString0.str_saturday

internal val Res.string.str_save: StringResource
  get() = CommonMainString0.str_save

internal val Res.string.str_select_color: StringResource
  get() = CommonMainString0.str_select_color

internal val Res.string.str_select_starttime: StringResource
  get() = CommonMainString0.str_select_starttime

internal val Res.string.str_select_time: StringResource
  get() = CommonMainString0.str_select_time

internal val Res.string.str_send_request: StringResource
  get() = CommonMainString0.str_send_request

internal val Res.string.str_september: StringResource
  get() = CommonMainString0.str_september

internal val Res.string.str_set_reminder: StringResource
  get() = CommonMainString0.str_set_reminder

internal val Res.string.str_shortnote: StringResource
  get() = CommonMainString0.str_shortnote

/**
 * These two keys are declared after str_shortnote, out of key order, and their records also sit
 * apart, at the end of the .cvr file.
 */
internal val Res.string.str_event_title_required: StringResource
  get() = CommonMainString0.str_event_title_required

internal val Res.string.str_event_end_before_start: StringResource
  get() = CommonMainString0.str_event_end_before_start

internal val Res.string.str_shortnote_empty_error: StringResource
  get() = CommonMainString0.str_shortnote_empty_error

internal val Res.string.str_something_went_wrong_error: StringResource
  get() = CommonMainString0.str_something_went_wrong_error

internal val Res.string.str_start_date: StringResource
  get() = CommonMainString0.str_start_date

internal val Res.string.str_starts: StringResource
  get() = CommonMainString0.str_starts

internal val Res.string.str_starts_at: StringResource
  get() = CommonMainString0.str_starts_at

internal val Res.string.str_starts_on: StringResource
  get() = CommonMainString0.str_starts_on

internal val Res.string.str_sunday: StringResource
  get() = CommonMainString0.str_sunday

internal val Res.string.str_team: StringResource
  get() = CommonMainString0.str_team

internal val Res.string.str_thursday: StringResource
  get() = CommonMainString0.str_thursday

internal val Res.string.str_time: StringResource
  get() = CommonMainString0.str_time

internal val Res.string.str_tracker: StringResource
  get() = CommonMainString0.str_tracker

internal val Res.string.str_tuesday: StringResource
  get() = CommonMainString0.str_tuesday

internal val Res.string.str_type: StringResource
  get() = CommonMainString0.str_type

internal val Res.string.str_unable_to_load_schedule: StringResource
  get() = CommonMainString0.str_unable_to_load_schedule

internal val Res.string.str_visibility: StringResource
  get() = CommonMainString0.str_visibility

/**
 * The seven single-letter variants C, G, M, O, R, S and T each map to their own 47-byte record,
 * laid out one after another from offset 4372.
 */
internal val Res.string.str_visibilitydisplay_C: StringResource
  get() = CommonMainString0.str_visibilitydisplay_C

internal val Res.string.str_visibilitydisplay_G: StringResource
  get() = CommonMainString0.str_visibilitydisplay_G

internal val Res.string.str_visibilitydisplay_M: StringResource
  get() = CommonMainString0.str_visibilitydisplay_M

internal val Res.string.str_visibilitydisplay_O: StringResource
  get() = CommonMainString0.str_visibilitydisplay_O

internal val Res.string.str_visibilitydisplay_R: StringResource
  get() = CommonMainString0.str_visibilitydisplay_R

internal val Res.string.str_visibilitydisplay_S: StringResource
  get() = CommonMainString0.str_visibilitydisplay_S

internal val Res.string.str_visibilitydisplay_T: StringResource
  get() = CommonMainString0.str_visibilitydisplay_T

internal val Res.string.str_wednesday: StringResource
  get() = CommonMainString0.str_wednesday

internal val Res.string.str_where: StringResource
  get() = CommonMainString0.str_where

internal val Res.string.str_yes: StringResource
  get() = CommonMainString0.str_yes

internal val Res.string.str_you: StringResource
  get() = CommonMainString0.str_you

/**
 * sun sorts after the str_ keys because 'u' follows 't', while sat sorts before them. Apart from
 * the two str_event_ keys noted above, the declarations follow key order.
 */
internal val Res.string.sun: StringResource
  get() = CommonMainString0.sun

internal val Res.string.thu: StringResource
  get() = CommonMainString0.thu

internal val Res.string.totalgu: StringResource
  get() = CommonMainString0.totalgu

internal val Res.string.tue: StringResource
  get() = CommonMainString0.tue

/**
 * This is the last accessor. Any key added here also needs its own lazy field and init function
 * below.
 */
internal val Res.string.wed: StringResource
  get() = CommonMainString0.wed

/**
 * Private holder of the cached resources. Only the getters above can reach it, and each field is
 * built by its own init function on first access.
 */
private object CommonMainString0 {
  /**
   * by lazy uses the synchronized mode by default, so two threads that read actualhours for the
   * first time still run init_actualhours only once.
   */
  val actualhours: StringResource by 
      lazy { init_actualhours() }

  val balancemodified: StringResource by 
      lazy { init_balancemodified() }

  val contracthrs: StringResource by 
      lazy { init_contracthrs() }

  val employeeno: StringResource by 
      lazy { init_employeeno() }

  /**
   * Nothing is built when the object loads; a field that is never read never calls its init
   * function.
   */
  val fri: StringResource by 
      lazy { init_fri() }

  val hours: StringResource by 
      lazy { init_hours() }

  val minutes: StringResource by 
      lazy { init_minutes() }

  val mon: StringResource by 
      lazy { init_mon() }

  val nodata: StringResource by 
      lazy { init_nodata() }

  val nonproductive: StringResource by 
      lazy { init_nonproductive() }

  val otherStorePopOverText: StringResource by 
      lazy { init_otherStorePopOverText() }

  val productive: StringResource by 
      lazy { init_productive() }

  val sat: StringResource by 
      lazy { init_sat() }

  val str_all_day: StringResource by 
      lazy { init_str_all_day() }

  val str_april: StringResource by 
      lazy { init_str_april() }

  val str_attachments: StringResource by 
      lazy { init_str_attachments() }

  val str_august: StringResource by 
      lazy { init_str_august() }

  val str_before_start_time: StringResource by 
      lazy { init_str_before_start_time() }

  val str_birthday: StringResource by 
      lazy { init_str_birthday() }

  val str_cancel: StringResource by 
      lazy { init_str_cancel() }

  val str_cancel_event_button1: StringResource by 
      lazy { init_str_cancel_event_button1() }

  val str_cancel_event_button2: StringResource by 
      lazy { init_str_cancel_event_button2() }

  val str_cancel_event_header: StringResource by 
      lazy { init_str_cancel_event_header() }

  val str_cancel_event_note: StringResource by 
      lazy { init_str_cancel_event_note() }

  val str_cancel_event_note_footer: StringResource by 
      lazy { init_str_cancel_event_note_footer() }

  val str_cancel_event_personal_note_title: StringResource by 
      lazy { init_str_cancel_event_personal_note_title() }

  val str_change_rsvp: StringResource by 
      lazy { init_str_change_rsvp() }

  val str_char_left: StringResource by 
      lazy { init_str_char_left() }

  val str_datetime: StringResource by 
      lazy { init_str_datetime() }

  val str_december: StringResource by 
      lazy { init_str_december() }

  val str_delete: StringResource by 
      lazy { init_str_delete() }

  val str_description: StringResource by 
      lazy { init_str_description() }

  val str_done: StringResource by 
      lazy { init_str_done() }

  val str_edit: StringResource by 
      lazy { init_str_edit() }

  val str_ends_at: StringResource by 
      lazy { init_str_ends_at() }

  val str_ends_on: StringResource by 
      lazy { init_str_ends_on() }

  val str_enter_note: StringResource by 
      lazy { init_str_enter_note() }

  val str_event: StringResource by 
      lazy { init_str_event() }

  val str_event_past_message: StringResource by 
      lazy { init_str_event_past_message() }

  val str_event_recurring_message: StringResource by 
      lazy { init_str_event_recurring_message() }

  val str_event_type: StringResource by 
      lazy { init_str_event_type() }

  val str_february: StringResource by 
      lazy { init_str_february() }

  val str_friday: StringResource by 
      lazy { init_str_friday() }

  val str_holiday: StringResource by 
      lazy { init_str_holiday() }

  val str_january: StringResource by 
      lazy { init_str_january() }

  val str_join_live_event: StringResource by 
      lazy { init_str_join_live_event() }

  val str_join_rsvp_note: StringResource by 
      lazy { init_str_join_rsvp_note() }

  val str_join_rsvp_note_label: StringResource by 
      lazy { init_str_join_rsvp_note_label() }

  val str_join_rsvp_request: StringResource by 
      lazy { init_str_join_rsvp_request() }

  val str_join_rsvp_text_inpute_note: StringResource by 
      lazy { init_str_join_rsvp_text_inpute_note() }

  val str_july: StringResource by 
      lazy { init_str_july() }

  val str_june: StringResource by 
      lazy { init_str_june() }

  val str_march: StringResource by 
      lazy { init_str_march() }

  val str_maximum_RSVP: StringResource by 
      lazy { init_str_maximum_RSVP() }

  val str_may: StringResource by 
      lazy { init_str_may() }

  val str_meeting_link: StringResource by 
      lazy { init_str_meeting_link() }

  val str_monday: StringResource by 
      lazy { init_str_monday() }

  val str_multiple_team: StringResource by 
      lazy { init_str_multiple_team() }

  val str_next_recurrence: StringResource by 
      lazy { init_str_next_recurrence() }

  val str_no: StringResource by 
      lazy { init_str_no() }

  val str_no_event_available: StringResource by 
      lazy { init_str_no_event_available() }

  val str_no_network_connection: StringResource by 
      lazy { init_str_no_network_connection() }

  val str_not_rsvp: StringResource by 
      lazy { init_str_not_rsvp() }

  val str_november: StringResource by 
      lazy { init_str_november() }

  val str_october: StringResource by 
      lazy { init_str_october() }

  val str_organizer: StringResource by 
      lazy { init_str_organizer() }

  val str_reminder_create_message: StringResource by 
      lazy { init_str_reminder_create_message() }

  val str_reminder_note: StringResource by 
      lazy { init_str_reminder_note() }

  val str_reminder_tooltip: StringResource by 
      lazy { init_str_reminder_tooltip() }

  val str_reminder_update_message: StringResource by 
      lazy { init_str_reminder_update_message() }

  val str_resource: StringResource by 
      lazy { init_str_resource() }

  val str_retry: StringResource by 
      lazy { init_str_retry() }

  val str_rsvp: StringResource by 
      lazy { init_str_rsvp() }

  val str_rsvp_attending: StringResource by 
      lazy { init_str_rsvp_attending() }

  val str_rsvp_maybe_attending: StringResource by 
      lazy { init_str_rsvp_maybe_attending() }

  val str_rsvp_not_attending: StringResource by 
      lazy { init_str_rsvp_not_attending() }

  val str_rsvp_note: StringResource by 
      lazy { init_str_rsvp_note() }

  val str_rsvp_now: StringResource by 
      lazy { init_str_rsvp_now() }

  val str_rsvp_onbehalf_of: StringResource by 
      lazy { init_str_rsvp_onbehalf_of() }

  val str_rsvp_option1: StringResource by 
      lazy { init_str_rsvp_option1() }

  val str_rsvp_option2: StringResource by 
      lazy { init_str_rsvp_option2() }

  val str_rsvp_option3: StringResource by 
      lazy { init_str_rsvp_option3() }

  val str_saturday: StringResource by 
      lazy { init_str_saturday() }

  val str_save: StringResource by 
      lazy { init_str_save() }

  val str_select_color: StringResource by 
      lazy { init_str_select_color() }

  val str_select_starttime: StringResource by 
      lazy { init_str_select_starttime() }

  val str_select_time: StringResource by 
      lazy { init_str_select_time() }

  val str_send_request: StringResource by 
      lazy { init_str_send_request() }

  val str_september: StringResource by 
      lazy { init_str_september() }

  val str_set_reminder: StringResource by 
      lazy { init_str_set_reminder() }

  val str_shortnote: StringResource by 
      lazy { init_str_shortnote() }

  /**
   * These fields also follow str_shortnote, matching the accessor order, even though their records
   * come last in the file.
   */
  val str_event_title_required: StringResource by 
      lazy { init_str_event_title_required() }

  val str_event_end_before_start: StringResource by 
      lazy { init_str_event_end_before_start() }

  val str_shortnote_empty_error: StringResource by 
      lazy { init_str_shortnote_empty_error() }

  val str_something_went_wrong_error: StringResource by 
      lazy { init_str_something_went_wrong_error() }

  val str_start_date: StringResource by 
      lazy { init_str_start_date() }

  val str_starts: StringResource by 
      lazy { init_str_starts() }

  val str_starts_at: StringResource by 
      lazy { init_str_starts_at() }

  val str_starts_on: StringResource by 
      lazy { init_str_starts_on() }

  val str_sunday: StringResource by 
      lazy { init_str_sunday() }

  val str_team: StringResource by 
      lazy { init_str_team() }

  val str_thursday: StringResource by 
      lazy { init_str_thursday() }

  val str_time: StringResource by 
      lazy { init_str_time() }

  val str_tracker: StringResource by 
      lazy { init_str_tracker() }

  val str_tuesday: StringResource by 
      lazy { init_str_tuesday() }

  val str_type: StringResource by 
      lazy { init_str_type() }

  val str_unable_to_load_schedule: StringResource by 
      lazy { init_str_unable_to_load_schedule() }

  val str_visibility: StringResource by 
      lazy { init_str_visibility() }

  /**
   * Each variant has its own lazy, so reading str_visibilitydisplay_C builds only that resource
   * and not the other six.
   */
  val str_visibilitydisplay_C: StringResource by 
      lazy { init_str_visibilitydisplay_C() }

  val str_visibilitydisplay_G: StringResource by 
      lazy { init_str_visibilitydisplay_G() }

  val str_visibilitydisplay_M: StringResource by 
      lazy { init_str_visibilitydisplay_M() }

  val str_visibilitydisplay_O: StringResource by 
      lazy { init_str_visibilitydisplay_O() }

  val str_visibilitydisplay_R: StringResource by 
      lazy { init_str_visibilitydisplay_R() }

  val str_visibilitydisplay_S: StringResource by 
      lazy { init_str_visibilitydisplay_S() }

  val str_visibilitydisplay_T: StringResource by 
      lazy { init_str_visibilitydisplay_T() }

  val str_wednesday: StringResource by 
      lazy { init_str_wednesday() }

  val str_where: StringResource by 
      lazy { init_str_where() }

  val str_yes: StringResource by 
      lazy { init_str_yes() }

  val str_you: StringResource by 
      lazy { init_str_you() }

  val sun: StringResource by 
      lazy { init_sun() }

  val thu: StringResource by 
      lazy { init_thu() }

  val totalgu: StringResource by 
      lazy { init_totalgu() }

  val tue: StringResource by 
      lazy { init_tue() }

  /**
   * This is the last cached field. The object holds one lazy per accessor, in the same order.
   */
  val wed: StringResource by 
      lazy { init_wed() }
}

/**
 * ResourceItem takes qualifiers, path, offset and size, in that order. Offset 0 with size 35
 * selects bytes 0 to 34; byte 35 belongs to no record, since the next one begins at 36.
 */
private fun init_actualhours(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:actualhours", "actualhours",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 0, 35),
    )
)

/**
 * 36 + 47 = 83, so this record ends at byte 82 and contracthrs begins at 84. Growing this size by
 * one would push every later offset up by one, so sizes and offsets only change together.
 */
private fun init_balancemodified(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:balancemodified", "balancemodified",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 36, 47),
    )
)

/**
 * Covers bytes 84 to 122, and employeeno then starts at 84 + 39 + 1 = 124.
 */
private fun init_contracthrs(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:contracthrs", "contracthrs",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 84, 39),
    )
)

/**
 * The id and the key both use employeeno. Its bytes are 124 to 157, and fri follows at 159.
 */
private fun init_employeeno(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:employeeno", "employeeno",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 124, 34),
    )
)

/**
 * mon, sat, sun, thu, tue and wed have the same size, 15. From offset 159 this record ends at 173.
 */
private fun init_fri(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:fri", "fri",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 159, 15),
    )
)

/**
 * 175 = 159 + 15 + 1, one byte past the end of fri. Its 21 bytes run to 195.
 */
private fun init_hours(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:hours", "hours",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 175, 21),
    )
)

/**
 * The empty qualifier set makes this the single default item for the key in any configuration. It
 * covers bytes 197 to 223.
 */
private fun init_minutes(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:minutes", "minutes",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 197, 27),
    )
)

/**
 * mon has the same size as fri, so only its offset, 225, keeps it from reading fri's bytes. It
 * ends at 239.
 */
private fun init_mon(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:mon", "mon",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 225, 15),
    )
)

/**
 * Starts at 241 because mon ends at 239 and one byte is skipped. Its 26 bytes end at 266.
 */
private fun init_nodata(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:nodata", "nodata",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 241, 26),
    )
)

/**
 * The 41 bytes from 268 end at 308, and otherStorePopOverText begins at 310.
 */
private fun init_nonproductive(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:nonproductive", "nonproductive",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 268, 41),
    )
)

/**
 * 310 + 65 = 375, so this record covers 310 to 374 and productive starts at 376.
 */
private fun init_otherStorePopOverText(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:otherStorePopOverText", "otherStorePopOverText",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 310, 65),
    )
)

/**
 * Covers bytes 376 to 409; sat follows at 411.
 */
private fun init_productive(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:productive", "productive",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 376, 34),
    )
)

/**
 * This is the last plain key before the str_ keys. sat covers 411 to 425, and str_all_day begins
 * at 427.
 */
private fun init_sat(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:sat", "sat",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 411, 15),
    )
)

/**
 * The 31 bytes from 427 end at 457, and str_april starts at 459.
 */
private fun init_str_all_day(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_all_day", "str_all_day",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 427, 31),
    )
)

/**
 * Covers 459 to 483. Records follow key order, so str_april lies well before str_january at 1728.
 */
private fun init_str_april(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_april", "str_april",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 459, 25),
    )
)

/**
 * Changing 485 or 39 alone would read into the neighbouring records, which end at 483 and begin at
 * 525.
 */
private fun init_str_attachments(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_attachments", "str_attachments",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 485, 39),
    )
)

/**
 * 525 = 485 + 39 + 1. Its 26 bytes end at 550.
 */
private fun init_str_august(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_august", "str_august",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 525, 26),
    )
)

/**
 * The 53 bytes from 552 end at 604, and str_birthday starts at 606.
 */
private fun init_str_before_start_time(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_before_start_time", "str_before_start_time",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 552, 53),
    )
)

/**
 * Covers 606 to 637; str_cancel follows at 639.
 */
private fun init_str_birthday(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_birthday", "str_birthday",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 606, 32),
    )
)

/**
 * Covers 639 to 664. The cancel-event records start right after it, at 666.
 */
private fun init_str_cancel(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_cancel", "str_cancel",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 639, 26),
    )
)

/**
 * The 48 bytes from 666 end at 713. button2 has the same size and begins at 715.
 */
private fun init_str_cancel_event_button1(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_cancel_event_button1", "str_cancel_event_button1",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 666, 48),
    )
)

/**
 * Covers 715 to 762. The size matches button1; only the offset differs.
 */
private fun init_str_cancel_event_button2(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_cancel_event_button2", "str_cancel_event_button2",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 715, 48),
    )
)

/**
 * 764 + 47 + 1 = 812, where str_cancel_event_note starts.
 */
private fun init_str_cancel_event_header(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_cancel_event_header", "str_cancel_event_header",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 764, 47),
    )
)

/**
 * Only str_maximum_RSVP (92) and str_something_went_wrong_error (90) are longer than these 89
 * bytes. This record runs from 812 to 900.
 */
private fun init_str_cancel_event_note(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_cancel_event_note", "str_cancel_event_note",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 812, 89),
    )
)

/**
 * Covers 902 to 961, with the next record at 963.
 */
private fun init_str_cancel_event_note_footer(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_cancel_event_note_footer", "str_cancel_event_note_footer",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 902, 60),
    )
)

/**
 * The 72 bytes from 963 end at 1034, and str_change_rsvp begins at 1036.
 */
private fun init_str_cancel_event_personal_note_title(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_cancel_event_personal_note_title", "str_cancel_event_personal_note_title",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 963, 72),
    )
)

/**
 * Covers 1036 to 1074; str_char_left starts at 1076.
 */
private fun init_str_change_rsvp(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_change_rsvp", "str_change_rsvp",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 1036, 39),
    )
)

/**
 * 1076 + 49 = 1125, so str_datetime starts at 1126.
 */
private fun init_str_char_left(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_char_left", "str_char_left",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 1076, 49),
    )
)

/**
 * Covers 1126 to 1165, with str_december at 1167.
 */
private fun init_str_datetime(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_datetime", "str_datetime",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 1126, 40),
    )
)

/**
 * str_february, str_november and str_saturday are also 32 bytes long. This one covers 1167 to
 * 1198.
 */
private fun init_str_december(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_december", "str_december",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 1167, 32),
    )
)

/**
 * Covers 1200 to 1225; str_description starts at 1227.
 */
private fun init_str_delete(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_delete", "str_delete",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 1200, 26),
    )
)

/**
 * 1227 + 39 = 1266, and str_done begins at 1267.
 */
private fun init_str_description(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_description", "str_description",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 1227, 39),
    )
)

/**
 * str_done and str_edit are both 24 bytes, and 1267 + 24 + 1 = 1292 gives str_edit's offset.
 */
private fun init_str_done(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_done", "str_done",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 1267, 24),
    )
)

/**
 * Covers 1292 to 1315; str_ends_at begins at 1317.
 */
private fun init_str_edit(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_edit", "str_edit",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 1292, 24),
    )
)

/**
 * str_ends_at and str_ends_on are neighbouring 31-byte records, at 1317 to 1347 and 1349 to 1379.
 */
private fun init_str_ends_at(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_ends_at", "str_ends_at",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 1317, 31),
    )
)

private fun init_str_ends_on(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_ends_on", "str_ends_on",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 1349, 31),
    )
)

/**
 * Covers 1381 to 1418; str_event follows at 1420.
 */
private fun init_str_enter_note(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_enter_note", "str_enter_note",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 1381, 38),
    )
)

/**
 * The 25 bytes from 1420 end at 1444, one byte before str_event_past_message.
 */
private fun init_str_event(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_event", "str_event",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 1420, 25),
    )
)

/**
 * The 78 bytes from 1446 end at 1523.
 */
private fun init_str_event_past_message(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_event_past_message", "str_event_past_message",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 1446, 78),
    )
)

/**
 * 1525 + 71 + 1 = 1597, the offset of str_event_type.
 */
private fun init_str_event_recurring_message(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_event_recurring_message", "str_event_recurring_message",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 1525, 71),
    )
)

/**
 * Covers 1597 to 1634; str_february starts at 1636.
 */
private fun init_str_event_type(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_event_type", "str_event_type",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 1597, 38),
    )
)

/**
 * Covers 1636 to 1667, and str_friday follows at 1669.
 */
private fun init_str_february(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_february", "str_february",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 1636, 32),
    )
)

/**
 * Like str_monday and str_sunday, this record is 26 bytes, here 1669 to 1694.
 */
private fun init_str_friday(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_friday", "str_friday",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 1669, 26),
    )
)

/**
 * Covers 1696 to 1726; str_january starts at 1728.
 */
private fun init_str_holiday(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_holiday", "str_holiday",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 1696, 31),
    )
)

/**
 * Covers 1728 to 1758, with str_join_live_event at 1760.
 */
private fun init_str_january(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_january", "str_january",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 1728, 31),
    )
)

/**
 * The 47 bytes from 1760 end at 1806.
 */
private fun init_str_join_live_event(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_join_live_event", "str_join_live_event",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 1760, 47),
    )
)

/**
 * The 86 bytes from 1808 end at 1893, and the label record starts at 1895.
 */
private fun init_str_join_rsvp_note(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_join_rsvp_note", "str_join_rsvp_note",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 1808, 86),
    )
)

/**
 * Covers 1895 to 1958; the request record begins at 1960.
 */
private fun init_str_join_rsvp_note_label(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_join_rsvp_note_label", "str_join_rsvp_note_label",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 1895, 64),
    )
)

/**
 * 1960 + 49 + 1 = 2010, where the next record starts.
 */
private fun init_str_join_rsvp_request(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_join_rsvp_request", "str_join_rsvp_request",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 1960, 49),
    )
)

/**
 * The 78 bytes from 2010 end at 2087, and str_july follows at 2089.
 */
private fun init_str_join_rsvp_text_inpute_note(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_join_rsvp_text_inpute_note", "str_join_rsvp_text_inpute_note",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 2010, 78),
    )
)

/**
 * str_july and str_june are both 24 bytes; this one covers 2089 to 2112.
 */
private fun init_str_july(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_july", "str_july",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 2089, 24),
    )
)

/**
 * Covers 2114 to 2137; str_march starts at 2139.
 */
private fun init_str_june(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_june", "str_june",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 2114, 24),
    )
)

/**
 * Covers 2139 to 2163, with str_maximum_RSVP at 2165.
 */
private fun init_str_march(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_march", "str_march",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 2139, 25),
    )
)

/**
 * At 92 bytes this is the largest record here, covering 2165 to 2256.
 */
private fun init_str_maximum_RSVP(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_maximum_RSVP", "str_maximum_RSVP",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 2165, 92),
    )
)

/**
 * The 19 bytes from 2258 end at 2276; str_yes and str_you have the same size.
 */
private fun init_str_may(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_may", "str_may",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 2258, 19),
    )
)

/**
 * Covers 2278 to 2317; str_monday starts at 2319.
 */
private fun init_str_meeting_link(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_meeting_link", "str_meeting_link",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 2278, 40),
    )
)

/**
 * Covers 2319 to 2344, with str_multiple_team at 2346.
 */
private fun init_str_monday(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_monday", "str_monday",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 2319, 26),
    )
)

/**
 * 2346 + 45 + 1 = 2392, the offset of str_next_recurrence.
 */
private fun init_str_multiple_team(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_multiple_team", "str_multiple_team",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 2346, 45),
    )
)

/**
 * Covers 2392 to 2438; str_no starts at 2440.
 */
private fun init_str_next_recurrence(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_next_recurrence", "str_next_recurrence",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 2392, 47),
    )
)

/**
 * The 18 bytes run from 2440 to 2457. Only the 15-byte records are shorter.
 */
private fun init_str_no(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_no", "str_no",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 2440, 18),
    )
)

/**
 * Covers 2459 to 2512; the network record begins at 2514.
 */
private fun init_str_no_event_available(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_no_event_available", "str_no_event_available",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 2459, 54),
    )
)

/**
 * 2514 + 61 + 1 = 2576, the offset of str_not_rsvp.
 */
private fun init_str_no_network_connection(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_no_network_connection", "str_no_network_connection",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 2514, 61),
    )
)

/**
 * Covers 2576 to 2611, with str_november at 2613.
 */
private fun init_str_not_rsvp(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_not_rsvp", "str_not_rsvp",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 2576, 36),
    )
)

/**
 * Covers 2613 to 2644; str_october follows at 2646.
 */
private fun init_str_november(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_november", "str_november",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 2613, 32),
    )
)

/**
 * Covers 2646 to 2676, and str_organizer begins at 2678.
 */
private fun init_str_october(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_october", "str_october",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 2646, 31),
    )
)

/**
 * Covers 2678 to 2710; the reminder records start at 2712.
 */
private fun init_str_organizer(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_organizer", "str_organizer",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 2678, 33),
    )
)

/**
 * The four reminder records run from 2712 to 2981, in spans of 55, 69, 84 and 59 bytes. This one
 * covers 2712 to 2766.
 */
private fun init_str_reminder_create_message(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_reminder_create_message", "str_reminder_create_message",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 2712, 55),
    )
)

/**
 * Covers 2768 to 2836; the tooltip starts at 2838.
 */
private fun init_str_reminder_note(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_reminder_note", "str_reminder_note",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 2768, 69),
    )
)

/**
 * 2838 + 84 = 2922, so the update message starts at 2923.
 */
private fun init_str_reminder_tooltip(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_reminder_tooltip", "str_reminder_tooltip",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 2838, 84),
    )
)

/**
 * Covers 2923 to 2981; str_resource begins at 2983.
 */
private fun init_str_reminder_update_message(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_reminder_update_message", "str_reminder_update_message",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 2923, 59),
    )
)

/**
 * Covers 2983 to 3014, with str_retry at 3016.
 */
private fun init_str_resource(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_resource", "str_resource",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 2983, 32),
    )
)

/**
 * Covers 3016 to 3040; str_rsvp starts at 3042.
 */
private fun init_str_retry(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_retry", "str_retry",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 3016, 25),
    )
)

/**
 * Covers 3042 to 3065; the attendance records follow from 3067.
 */
private fun init_str_rsvp(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_rsvp", "str_rsvp",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 3042, 24),
    )
)

/**
 * The attendance records sit at 3067, 3106 and 3159, in key order. This one ends at 3104.
 */
private fun init_str_rsvp_attending(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_rsvp_attending", "str_rsvp_attending",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 3067, 38),
    )
)

/**
 * The 52 bytes from 3106 end at 3157.
 */
private fun init_str_rsvp_maybe_attending(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_rsvp_maybe_attending", "str_rsvp_maybe_attending",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 3106, 52),
    )
)

/**
 * 3159 + 50 + 1 = 3210, the offset of str_rsvp_note.
 */
private fun init_str_rsvp_not_attending(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_rsvp_not_attending", "str_rsvp_not_attending",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 3159, 50),
    )
)

/**
 * Covers 3210 to 3242; str_rsvp_now starts at 3244.
 */
private fun init_str_rsvp_note(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_rsvp_note", "str_rsvp_note",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 3210, 33),
    )
)

/**
 * Covers 3244 to 3275, with str_rsvp_onbehalf_of at 3277.
 */
private fun init_str_rsvp_now(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_rsvp_now", "str_rsvp_now",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 3244, 32),
    )
)

/**
 * Covers 3277 to 3328; the options begin at 3330.
 */
private fun init_str_rsvp_onbehalf_of(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_rsvp_onbehalf_of", "str_rsvp_onbehalf_of",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 3277, 52),
    )
)

/**
 * option1 and option2 share size 28. This one covers 3330 to 3357, and the next covers 3359 to
 * 3386.
 */
private fun init_str_rsvp_option1(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_rsvp_option1", "str_rsvp_option1",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 3330, 28),
    )
)

private fun init_str_rsvp_option2(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_rsvp_option2", "str_rsvp_option2",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 3359, 28),
    )
)

/**
 * option3 is larger, at 32 bytes, and covers 3388 to 3419.
 */
private fun init_str_rsvp_option3(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_rsvp_option3", "str_rsvp_option3",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 3388, 32),
    )
)

/**
 * Covers 3421 to 3452; str_save starts at 3454.
 */
private fun init_str_saturday(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_saturday", "str_saturday",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 3421, 32),
    )
)

/**
 * Covers 3454 to 3477, with str_select_color at 3479.
 */
private fun init_str_save(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_save", "str_save",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 3454, 24),
    )
)

/**
 * 3479 + 40 + 1 = 3520, the offset of str_select_starttime.
 */
private fun init_str_select_color(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_select_color", "str_select_color",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 3479, 40),
    )
)

/**
 * Covers 3520 to 3571; str_select_time starts at 3573.
 */
private fun init_str_select_starttime(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_select_starttime", "str_select_starttime",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 3520, 52),
    )
)

/**
 * Covers 3573 to 3611, with str_send_request at 3613.
 */
private fun init_str_select_time(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_select_time", "str_select_time",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 3573, 39),
    )
)

/**
 * Covers 3613 to 3652; str_september begins at 3654.
 */
private fun init_str_send_request(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_send_request", "str_send_request",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 3613, 40),
    )
)

/**
 * Covers 3654 to 3686; str_set_reminder starts at 3688.
 */
private fun init_str_september(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_september", "str_september",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 3654, 33),
    )
)

/**
 * Covers 3688 to 3727, with str_shortnote at 3729.
 */
private fun init_str_set_reminder(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_set_reminder", "str_set_reminder",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 3688, 40),
    )
)

/**
 * Ends at 3765. The next offset, 3767, belongs to str_shortnote_empty_error two functions below,
 * not to the function that follows.
 */
private fun init_str_shortnote(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_shortnote", "str_shortnote",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 3729, 37),
    )
)

/**
 * Offset 4900 lies past wed, whose record ends at 4898. This one covers 4900 to 4975.
 */
private fun init_str_event_title_required(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_event_title_required", "str_event_title_required",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 4900, 76),
    )
)

/**
 * 4900 + 76 + 1 = 4977. The 82 bytes from there end at 5058, the highest byte any item here reads.
 */
private fun init_str_event_end_before_start(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_event_end_before_start", "str_event_end_before_start",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 4977, 82),
    )
)

/**
 * 3767 comes directly after str_shortnote ends at 3765, so the sequence in the file resumes here.
 */
private fun init_str_shortnote_empty_error(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_shortnote_empty_error", "str_shortnote_empty_error",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 3767, 69),
    )
)

/**
 * The 90 bytes from 3837 end at 3926, and str_start_date starts at 3928.
 */
private fun init_str_something_went_wrong_error(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_something_went_wrong_error", "str_something_went_wrong_error",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 3837, 90),
    )
)

/**
 * Covers 3928 to 3965; str_starts begins at 3967.
 */
private fun init_str_start_date(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_start_date", "str_start_date",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 3928, 38),
    )
)

/**
 * str_starts, str_starts_at and str_starts_on sit at 3967, 3994 and 4028. This one ends at 3992.
 */
private fun init_str_starts(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_starts", "str_starts",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 3967, 26),
    )
)

/**
 * Covers 3994 to 4026.
 */
private fun init_str_starts_at(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_starts_at", "str_starts_at",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 3994, 33),
    )
)

/**
 * Covers 4028 to 4060; str_sunday starts at 4062.
 */
private fun init_str_starts_on(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_starts_on", "str_starts_on",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 4028, 33),
    )
)

/**
 * Covers 4062 to 4087, with str_team at 4089.
 */
private fun init_str_sunday(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_sunday", "str_sunday",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 4062, 26),
    )
)

/**
 * Covers 4089 to 4112; str_thursday starts at 4114.
 */
private fun init_str_team(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_team", "str_team",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 4089, 24),
    )
)

/**
 * Covers 4114 to 4145, and str_time follows at 4147.
 */
private fun init_str_thursday(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_thursday", "str_thursday",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 4114, 32),
    )
)

/**
 * Covers 4147 to 4170; str_tracker starts at 4172.
 */
private fun init_str_time(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_time", "str_time",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 4147, 24),
    )
)

/**
 * Covers 4172 to 4202, with str_tuesday at 4204.
 */
private fun init_str_tracker(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_tracker", "str_tracker",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 4172, 31),
    )
)

/**
 * Covers 4204 to 4234; str_type starts at 4236.
 */
private fun init_str_tuesday(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_tuesday", "str_tuesday",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 4204, 31),
    )
)

/**
 * Covers 4236 to 4259; the schedule record begins at 4261.
 */
private fun init_str_type(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_type", "str_type",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 4236, 24),
    )
)

/**
 * The 71 bytes from 4261 end at 4331.
 */
private fun init_str_unable_to_load_schedule(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_unable_to_load_schedule", "str_unable_to_load_schedule",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 4261, 71),
    )
)

/**
 * Covers 4333 to 4370; the variants start at 4372.
 */
private fun init_str_visibility(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_visibility", "str_visibility",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 4333, 38),
    )
)

/**
 * This is the first of seven 47-byte records. Each next letter starts 48 bytes later, so T lands
 * at 4372 + 6 × 48 = 4660.
 */
private fun init_str_visibilitydisplay_C(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_visibilitydisplay_C", "str_visibilitydisplay_C",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 4372, 47),
    )
)

/**
 * 4420 = 4372 + 48, and this record ends at 4466.
 */
private fun init_str_visibilitydisplay_G(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_visibilitydisplay_G", "str_visibilitydisplay_G",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 4420, 47),
    )
)

/**
 * Covers 4468 to 4514.
 */
private fun init_str_visibilitydisplay_M(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_visibilitydisplay_M", "str_visibilitydisplay_M",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 4468, 47),
    )
)

/**
 * Covers 4516 to 4562.
 */
private fun init_str_visibilitydisplay_O(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_visibilitydisplay_O", "str_visibilitydisplay_O",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 4516, 47),
    )
)

/**
 * Covers 4564 to 4610.
 */
private fun init_str_visibilitydisplay_R(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_visibilitydisplay_R", "str_visibilitydisplay_R",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 4564, 47),
    )
)

/**
 * Covers 4612 to 4658.
 */
private fun init_str_visibilitydisplay_S(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_visibilitydisplay_S", "str_visibilitydisplay_S",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 4612, 47),
    )
)

/**
 * Covers 4660 to 4706; str_wednesday follows at 4708.
 */
private fun init_str_visibilitydisplay_T(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_visibilitydisplay_T", "str_visibilitydisplay_T",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 4660, 47),
    )
)

/**
 * Covers 4708 to 4740, with str_where at 4742.
 */
private fun init_str_wednesday(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_wednesday", "str_wednesday",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 4708, 33),
    )
)

/**
 * Covers 4742 to 4766; str_yes starts at 4768.
 */
private fun init_str_where(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_where", "str_where",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 4742, 25),
    )
)

/**
 * str_yes and str_you are both 19 bytes. This one covers 4768 to 4786, and the next covers 4788 to
 * 4806.
 */
private fun init_str_yes(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_yes", "str_yes",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 4768, 19),
    )
)

private fun init_str_you(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:str_you", "str_you",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 4788, 19),
    )
)

/**
 * In key order, sun at 4808, thu at 4824, tue at 4868 and wed at 4884 come after the str_ records,
 * with totalgu between thu and tue.
 */
private fun init_sun(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:sun", "sun",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 4808, 15),
    )
)

/**
 * Covers 4824 to 4838; totalgu starts at 4840.
 */
private fun init_thu(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:thu", "thu",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 4824, 15),
    )
)

/**
 * 4840 + 27 + 1 = 4868, the offset of tue.
 */
private fun init_totalgu(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:totalgu", "totalgu",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 4840, 27),
    )
)

/**
 * Covers 4868 to 4882.
 */
private fun init_tue(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:tue", "tue",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 4868, 15),
    )
)

/**
 * This is the last function but not the last record. wed ends at 4898, and the two str_event_
 * records at 4900 and 4977 lie after it.
 */
private fun init_wed(): StringResource =
    org.jetbrains.compose.resources.StringResource(
  "string:wed", "wed",
    setOf(
      org.jetbrains.compose.resources.ResourceItem(setOf(),
    "${MD}values/strings.commonMain.cvr", 4884, 15),
    )
)
