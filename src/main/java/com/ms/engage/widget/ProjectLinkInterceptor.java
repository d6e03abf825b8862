package com.ms.engage.widget;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.ms.engage.ui.BaseActivity;
import com.ms.engage.ui.ProjectDetailsView;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Watches the server's answer to a team link ("…/mlink/project/…" and the like): the server
 * redirects it to the app's own link ("mangoapps://project/ID"), which is opened as that team's
 * screen instead of being followed over HTTP.
 */
public final class ProjectLinkInterceptor implements Interceptor {

	public final LinkifyWithMangoApps linkify;
	public final String mLink;
	public final String url;
	public final String appLinkPrefix;

	public ProjectLinkInterceptor(LinkifyWithMangoApps linkify, String mLink, String url, String appLinkPrefix) {
		this.linkify = linkify;
		this.mLink = mLink;
		this.url = url;
		this.appLinkPrefix = appLinkPrefix;
	}

	@NonNull
	@Override
	public Response intercept(@NonNull Chain chain) throws IOException {
		Response response = chain.proceed(chain.request());
		String location = response.header("Location");
		if (response.isRedirect() && location != null && location.startsWith(appLinkPrefix)) {
			String id = location.substring(appLinkPrefix.length());
			int query = id.indexOf('?');
			if (query >= 0) {
				id = id.substring(0, query);
			}
			id = id.replace("/", "");
			if (!id.isEmpty()) {
				openTeam(id);
			}
		}
		return response;
	}

	private void openTeam(String projectId) {
		new Handler(Looper.getMainLooper()).post(() -> {
			Intent intent = new Intent(linkify.context, ProjectDetailsView.class);
			intent.putExtra("projectId", projectId);
			intent.putExtra("FROM_LINK", true);
			if (linkify.context instanceof BaseActivity) {
				((BaseActivity) linkify.context).isActivityPerformed = true;
			} else {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			linkify.context.startActivity(intent);
		});
	}
}
