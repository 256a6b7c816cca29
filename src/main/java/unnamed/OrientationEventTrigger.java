package unnamed;

public class OrientationEventTrigger implements ActionTrigger {
    public final ActivityTask record;

    public OrientationEventTrigger(ActivityTask taskRecord) {
        this.record = taskRecord;
    }

    @Override
    public void dispatchAction() {
        // Token type 55 carries taskId in both id positions, then goes to the content's model
        // (the screens take event 55 as the new orientation).
        Token token = new Token(55, this.record.taskId, this.record.taskId, this.record.owner.content);
        this.record.owner.content.getModel().handleEvent(token);
    }
}
