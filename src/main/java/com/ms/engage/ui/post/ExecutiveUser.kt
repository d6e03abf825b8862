package com.ms.engage.ui.post

/**
 * A user the signed-in assistant may post on behalf of: id, name, photo (and whether it is the
 * default one), designation, department and user type ("S" and "IA" are assistant kinds).
 */
data class ExecutiveUser(
    val id: Int,
    val name: String,
    val imageUrl: String,
    val hasDefaultPhoto: Boolean,
    val designation: String,
    val department: String,
    val userType: String?,
) {
    companion object {
        fun from(map: Map<*, *>) = ExecutiveUser(
            map["id"]?.toString()?.toIntOrNull() ?: 0,
            map["name"]?.toString() ?: "",
            (map["image_url"] ?: map["photo_url"])?.toString() ?: "",
            map["has_default_photo"]?.toString()?.toBoolean() ?: false,
            map["designation"]?.toString() ?: "",
            map["department"]?.toString() ?: "",
            map["user_type"]?.toString(),
        )
    }
}
