package com.ms.engage.model

import ms.imfusion.model.BaseGridModel

/** An entry of the mega-menu grid: a grid model (MegaMenuItemsContent draws and opens it). */
typealias MegaMenuItem = BaseGridModel
