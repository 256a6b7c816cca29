/*
 * Produces a synthetic position record each time accept is called, writing it into the
 * PlaybackState it is given. At construction it queues a PollingTask for itself on the selection.
 * Without a Surface target it reports the fixed start point. With a target it either spirals
 * outward from the start point while spinning, or holds still and, after five inactive calls,
 * moves x by 500 or follows the target's handler. Each record it produces is made visible and
 * passed to the clock when one exists.
 */
package unnamed;

public class DialAnimator extends RecordRingBuffer{

	private Surface target;
	private int startAngle = 270;
	private int currentX;
	private int currentY;
	private int startX;
	private int startY;
	private int stepCount;
	private boolean reversed;
	private boolean spinning;
	private int maxSpeed;
	private int baseSpeed;
	private int speedDelay;
	private int angle;
	private int step;
	private int lastX;
	private int lastY;
	private long lastTime;
	private boolean finished;

	public DialAnimator(ItemSelection sel, BufferOps buffer, TimedValueScheduler selectionListener, SessionCallbacks callbacks, RangeController options, StatusListener listener, ItemObserver observer){
		super((byte)(8),sel,buffer,selectionListener,callbacks,options,listener,observer);
		// Current and start points share these defaults until setRange replaces both.
		this.currentX = 3737890;
		this.currentY = -12201074;
		this.startX = 3737890;
		this.startY = -12201074;
		this.stepCount = 0;
		this.reversed = false;
		this.spinning = false;
		this.maxSpeed = 10000;
		this.baseSpeed = 15;
		// With speedDelay equal to maxSpeed, the first step works out to 15 * 10000 / 10000 = 15.
		this.speedDelay = this.maxSpeed;
		this.angle = 0;
		this.step = this.baseSpeed;
		this.lastX = -1;
		this.lastY = -1;
		this.lastTime = -1L;
		this.finished = false;
		
		sel.append(new PollingTask(this));
	};
	
	@Override
	public void setRange(int startX, int startY){
		this.currentX = startX;
		this.currentY = startY;
		this.startX = startX;
		this.startY = startY;
	}
	
	@Override
	public void setCallback(Surface s){
		this.target = s;
	}
	
	@Override
	public boolean accept(PlaybackState ds){
		
		// Once finished is set, returns false and leaves ds untouched.
		if(finished) return false;

		// Time in hundredths of a second.
		long playTime = System.currentTimeMillis() / 10L;
		if(target == null){
			this.currentX = this.startX;
			this.currentY = this.startY;
			
			ds.setRange(playTime, this.currentX, this.currentY, 0, 0, 0, 15, super.owner);
			ds.setMark((byte) 4);
		}else{
			if(this.spinning){
				// spiral outwards from the start point, turning slower as the radius grows
				int v = (int) super.owner.polarX((long) (speedDelay / 10), this.angle / 10);
				int v1 = (int) super.owner.polarY((long) (speedDelay / 10), this.angle / 10);
				this.currentX = startX + v;
				this.currentY = startY + v1;
				// The reported heading is the spiral angle turned by 90 degrees and kept in
				// 0..359.
				this.lastIndex = (this.angle / 10 + 90) % 360;
				
				
				int speed;
				if(lastX == -1 || lastY == -1){
					speed = 0;
				}else{
					// distance since the last update, scaled by the elapsed time
					speed = super.owner.distance(this.currentX - lastX, this.currentY - lastY) * 10 * 1000 / ((int) (System.currentTimeMillis() - lastTime));
				}
				
				ds.setRange(playTime, this.currentX, this.currentY, speed, this.lastIndex, 0, 15, super.owner);
				ds.setMark((byte) 4);
				
				this.speedDelay++;
				this.angle += this.step;
				// Keeps angle within 0..3599 tenths of a degree.
				this.angle = this.angle % 3600;
				// The step shrinks as speedDelay grows: 15 at 10000, 7 at 20000, and 0 past
				// 150000, which the clamp below raises to 1.
				this.step = this.baseSpeed * this.maxSpeed / this.speedDelay;
				if(this.step < 1){
					this.step = 1;
				}
				this.lastX = this.currentX;
				this.lastY = this.currentY;
				this.lastTime = System.currentTimeMillis();

			}else{
				boolean active;
				try{
					active = this.target.isActive();

					if(active){
						ds.setRange(playTime, this.currentX, this.currentY, 0, 0, 0, 15, super.owner);
					}else{
						// The first five inactive calls repeat the current point unchanged.
						if(this.stepCount < 5){
							ds.setRange(playTime, this.currentX, this.currentY, 0, 0, 0, 15, super.owner);
						}else{
							if(this.reversed){
								this.currentX = this.currentX + 500;
								ds.setRange(playTime, this.currentX, this.currentY, 0, 0, 0, 15, super.owner);
							}else{
								int x = this.target.getWidth();
								int y = this.target.getHeight();
								int v2 = this.target.getY();
								int orientation = this.target.getDepth();
								int heading = super.owner.heading(x, y, v2, orientation);

								ds.setRange(playTime, this.currentX, this.currentY, this.startAngle, heading, 0, 15, super.owner);
								ds.setMark((byte) 4);
								this.target.setMode(this.target.getX() + this.startAngle / 10);
								PlaybackState ds1 = this.target.getHandler();

								// The next point comes from the handler's height and speed.
								this.currentX = ds1.getHeight();
								this.currentY = ds1.getSpeed();
			
								// lastIndex takes the heading only when startAngle exceeds the
								// handler's opacity.
								if(this.startAngle > ds1.getOpacity()){
									this.lastIndex = heading;
								}
							}
						}	
						this.stepCount++;
					}
				}catch(Throwable exception){
					// Any failure from the target drops it, so later calls report the start point
					// instead.
					this.target = null;
				}
			}
		}


		
		ds.setVisible(true);
		
		// The clock is told only when it is present.
		if(super.clock != null){
			super.clock.onItemAdded(ds);
		}
		return true;
	}
	
	public Surface getTarget(){
		return this.target;
	}

}
