package com.ms.engage.Cache

/**
 * The custom status under the Cache package name the database writer uses; it is the model's
 * [com.ms.engage.model.CustomStatusModel].
 */
class CustomStatusModel : com.ms.engage.model.CustomStatusModel()
