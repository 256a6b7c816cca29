package unnamed;

public class ActionHandler2 implements ActionTrigger {
    public final ActivityTask record;

    public ActionHandler2(ActivityTask taskRecord) {
        this.record = taskRecord;
    }

    @Override
    public void dispatchAction() {
        // Token type 55 carries taskId in both id positions, then goes out on the host's session.
        Token token = new Token(55, this.record.taskId, this.record.taskId, this.record.owner.host);
        this.record.owner.host.getSession().send(token);
    }
}
