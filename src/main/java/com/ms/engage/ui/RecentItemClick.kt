package com.ms.engage.ui

/**
 * Marks the list screens (posts, direct messages, teams, documents, people, ideas, wikis) whose
 * search bar offers the recently opened items. No member is called on it.
 */
interface RecentItemClick
