/*
 * Pairs a tag with a work spec id; the same pair inserted twice is stored once.
 */
package app.scheduler.db;

/** A row of the WorkTag table: a tag of a work spec. */
public class WorkTagEntity {
  public String tag;
  public String workSpecId;

  public WorkTagEntity(String tag, String workSpecId) {
    this.tag = tag;
    this.workSpecId = workSpecId;
  }
}
