/*
 * Sugar ORM record for one finished workout; SugarRecord supplies the save and query methods and
 * persists the public fields.
 */
package ru.pritero.pulluper.entity;

import com.orm.SugarRecord;

public class TrainingExperience extends SugarRecord {

    public Long createdAt;       // дата тренировки в ms
    public Long duration;       // продолжительность
    public int pullups;         // подтягиваний всего

    /**
     * Sugar reads records back through this constructor.
     */
    public TrainingExperience() {
    }

    /**
     * Builds a record in memory only; nothing is stored until save() is called on it.
     */
    public TrainingExperience(Long createdAt, Long duration, int pullups) {
        this.createdAt = createdAt;
        this.duration = duration;
        this.pullups = pullups;
    }

    @Override
    public String toString() {
        return "TrainingExperience{" +
                "createdAt=" + createdAt +
                ", duration=" + duration +
                ", pullups=" + pullups +
                '}';
    }
}
