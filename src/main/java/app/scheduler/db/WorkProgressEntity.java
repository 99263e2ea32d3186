package app.scheduler.db;

/** A row of the WorkProgress table: the progress data of a work spec. */
public class WorkProgressEntity {
  public String workSpecId;
  public androidx.work.c_2 progress;

  public WorkProgressEntity(String workSpecId, androidx.work.c_2 progress) {
    this.workSpecId = workSpecId;
    this.progress = progress;
  }
}
