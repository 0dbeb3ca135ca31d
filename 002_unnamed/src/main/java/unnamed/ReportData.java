/*
 * Plain holder for a primary and a secondary report section, each with id, name, extra, suffix,
 * detail and note; an id of zero omits that section.
 */
package unnamed;

public final class ReportData {
    public int primaryId;
    public String primaryName;
    public String primaryExtra;
    public int secondaryId;
    public String primarySuffix;
    public String primaryDetail;
    public String primaryNote;
    public String secondaryName;
    public String secondaryExtra;
    public String secondarySuffix;
    public String secondaryDetail;
    public String secondaryNote;
}
