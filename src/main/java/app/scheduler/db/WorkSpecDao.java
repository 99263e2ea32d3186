/*
 * Declares the storage operations for work specs. These include insert and delete by id,
 * single-value lookups for one id, paged and full listings, state and period updates, and the
 * names and tags attached to an id.
 */
package app.scheduler.db;

import android.annotation.SuppressLint;

import androidx.work.Data;
import androidx.work.WorkInfo;

import java.util.List;

/**
 * The lint suppression silences warnings that these parameters and return types carry no nullness
 * annotations.
 */
@SuppressLint("UnknownNullness")
public interface WorkSpecDao {

    void insert(WorkSpec workSpec);

    void delete(String id);

    WorkSpec getWorkSpec(String id);

    WorkInfo.State getState(String id);

    List<Data> getOutputsForWorkSpec(String id);

    void setOutput(String id, Data output);

    List<WorkSpec> getWorkSpecsByLimit(int maxLimit);

    List<WorkSpec> getAllWorkSpecsByLimit(int maxLimit);

    List<WorkSpec> getAllWorkSpecs();

    List<WorkSpec> getAllEnqueued();

    int updateStateForIds(WorkInfo.State newState, String... ids);

    int updatePeriodCount(String id, long lastEnqueueTime);

    void setPeriodStartTime(String id, long startTimeMillis);

    int getRunAttemptCount(String id);

    int getDependentCount(String id);

    List<WorkSpec.WorkInfoPojo> getWorkInfoPojos(String tag);

    boolean hasUnfinishedWork();

    List<WorkSpec> getUnfinishedBefore(long now);

    int countAllWorkSpecs();

    List<String> getNamesForWorkSpec(String id);

    List<String> getTagsForWorkSpec(String id);

}
