package com.ms.engage.model

/**
 * A certificate details, with the properties its callers read.
 */
class CertificateDetails : java.io.Serializable {

    constructor()
}
