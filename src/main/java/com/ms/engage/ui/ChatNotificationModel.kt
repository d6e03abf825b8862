/*
 * Holds one chat notification: team, message and sender identifiers, per-kind reaction counts,
 * timestamp, text, acknowledgement state and the user's reaction.
 */
package com.ms.engage.ui

/**
 * All properties are var and take part in the generated equals and hashCode, so changing one while
 * the instance sits in a hash-based collection breaks lookup.
 */
data class ChatNotificationModel(var teamID:String,
                                 var messageID :String,
                                 var userID :String,
                                 var userName :String,
                                 var profileImage :String,
                                 var sadCount :Int,
                                 var wowCount :Int,
                                 var yayCount :Int,
                                 var hahaCount :Int,
                                 var likeCount :Int,
                                 var superLikeCount :Int,
                                 var createdAt :String,
                                 var teamName :String,
                                 var message :String,
                                 var ackType :String,
                                 var reactionModel: UserReactionModel,
                                 var isTeamChat  :String,
                                 var isAcked:Boolean)
