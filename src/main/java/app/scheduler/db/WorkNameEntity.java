/*
 * Pairs a name with a work spec id; the tests insert that spec before any of its names.
 */
package app.scheduler.db;

/** A row of the WorkName table: a unique name given to a work spec. */
public class WorkNameEntity {
  public String name;
  public String workSpecId;

  public WorkNameEntity(String name, String workSpecId) {
    this.name = name;
    this.workSpecId = workSpecId;
  }
}
