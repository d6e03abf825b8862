package com.ms.engage.ui

/** A screen that hosts a page's content (PageDetailsFragment), such as PageDetailActivity. */
interface IPageDetailHandler
