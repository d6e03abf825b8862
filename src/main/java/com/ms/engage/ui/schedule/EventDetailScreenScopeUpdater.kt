package com.ms.engage.ui.schedule
