package app.scheduler.db;

/** A work spec; named by WorkSpecDao only, which has no implementation. */
public class WorkSpec {

  /** A work spec's id, state and output, as WorkSpecDao names it. */
  public static class WorkInfoPojo {
  }
}
