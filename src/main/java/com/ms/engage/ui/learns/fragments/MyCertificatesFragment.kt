/*
 * Lists the cached certificates by name. A tap copies the certificate's ids, course name and URLs
 * into an Intent for CertificatePreviewActivity. sendRequest reads Cache.selectedCertificateFilter
 * each time it runs, so a changed filter applies on the next refresh. With no loadMore override,
 * the base one ends paging the first time the list is scrolled to its end.
 */
package com.ms.engage.ui.learns.fragments

import android.content.Intent
import com.ms.engage.Cache.Cache
import com.ms.engage.Engage
import com.ms.engage.model.CertificateModel
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.learns.CertificatePreviewActivity
import com.ms.engage.utils.RequestUtility

/**
 * The user's certificates under the chosen filter (Cache.selectedCertificateFilter, "all" for
 * every status); a certificate opens its preview.
 */
class MyCertificatesFragment : LearnListFragment() {
    override fun listItems(): List<Any> = Cache.profileCertificateModelArrayList.filterIsInstance<CertificateModel>()

    override fun label(item: Any): String = (item as CertificateModel).certificateName

    override fun onItemClick(item: Any) {
        val model = item as CertificateModel
        val intent = Intent(requireContext(), CertificatePreviewActivity::class.java)
        intent.putExtra("certificateId", model.certificateId)
        intent.putExtra("courseName", model.courseName)
        intent.putExtra("downloadUrl", model.downloadUrl)
        intent.putExtra("courseId", model.courseId)
        intent.putExtra("previewUrl", model.previewUrl)
        // Marks the preview as opened from the certificate list.
        intent.putExtra("fromCertificate", true)
        (activity as? BaseActivity)?.isActivityPerformed = true
        startActivity(intent)
    }

    override fun sendRequest() {
        val filter = Cache.selectedCertificateFilter
        // The third argument is true only for the "all" filter. The user's own id goes as the last
        // argument.
        RequestUtility.getAllCertificates(listener, filter, filter == "all", Engage.felixId)
    }
}
