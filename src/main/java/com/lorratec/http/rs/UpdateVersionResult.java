package com.lorratec.http.rs;

import com.lorratec.model.VersionInfo;

/**
 * Result whose data is the VersionInfo of the latest release.
 */
public class UpdateVersionResult extends Result<VersionInfo> {
}
