/*
 * Data holder for a release's version text, description, download URL and update Date.
 */
package cn.velvotor.model;

import java.util.Date;

public class Version extends BaseEntity
{
	public Date date_updated;
	public String description;
	public String version;
	public String download_url;
}
