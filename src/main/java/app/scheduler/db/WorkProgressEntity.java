/*
 * One progress row; the tests read the progress back from a blob column with Data.fromByteArray,
 * so it is stored in serialized form.
 */
package app.scheduler.db;

import androidx.work.Data;

/** A row of the WorkProgress table: the progress data of a work spec. */
public class WorkProgressEntity {
  public String workSpecId;
  public Data progress;

  public WorkProgressEntity(String workSpecId, Data progress) {
    this.workSpecId = workSpecId;
    this.progress = progress;
  }
}
