package org.norrivia.ut.a;

public class b extends org.norrivia.ut.b.b implements org.norrivia.ut.android.a.a.b {
	
	private org.norrivia.ut.android.a.a.a_2<f> b_3 = null;
	
	private a_2 c = null;
	
	/**
	 * -1 means no position has been recorded yet. The first b() call stores b_3.a() here.
	 */
	private int d_3 = -1;
	
	private int e_2 = 0;
	
	/**
	 * A private lock rather than this, shared by a() and b() so a restart and a recovery step
	 * cannot interleave.
	 */
	private Object f = new Object();
	
	@Override
	public void a(Object arg){
		// A non-f argument throws ClassCastException. A null passes the cast and is then ignored
		// by a(f).
		a((f)arg);
	}
	
	public b(i config) {
		super(config);
		this.c = new a_2(config);
		this.b_3 = new org.norrivia.ut.android.a.a.a_2<>(this, false);
	}
	
	public void a(){
		synchronized(this.f){
			if(!this.b_3.b()){
			this.b_3.a(true);
			this.b_3.c();
			}
		}
	}
	
	// restarts the queue; gives up after 5 tries at an unchanged position, or 15 otherwise
	public void b(){
		synchronized(this.f){
			if(!this.b_3.b()){
			if(this.d_3 == -1){
				this.d_3 = this.b_3.a();
			}
			this.e_2 = this.e_2 + 1;
			// It exits from try 5 on when the position is unchanged, and from try 15 on when it has
			// changed, so no try past 15 goes on.
			if(this.b_3.a() == this.d_3){
				if(this.e_2 >= 5){
					d.c(2,"RecoverHSHAQueue", "Exit By Max Recover Times Strategy[Not Change].");
					this.b_3.e();
					return;
				}
			}else{
				if(this.e_2 >= 15){
					d.c(2,"RecoverHSHAQueue", "Exit By Max Recover Times Strategy[Change].");
					this.b_3.e();
					return;
				}
			}
			d.c(2,"RecoverHSHAQueue", "Times:" + this.e_2);
			this.b_3.d();
			}
		}
	}
	
	public void a(String pageName, int eventId){
		f record = new f();
		record.a(e.COMMIT_EVENT_2);
		record.a(pageName, eventId);
		b(record);
	}
	
	public void a(String pageName, int eventId, Object arg, Object arg1, Object arg2, String...args){
		f record = new f();
		record.a(e.COMMIT_EVENT_6);
		record.a(pageName, eventId, arg, arg1, arg2, args);
		b(record);
	}
	
	public void c(){
		f record = new f();
		record.a(e.FORCE_UPLOAD);
		b(record);
	}
	
	public void a(Throwable t){
		f record = new f();
		record.a(e.ON_CAUGH_EXCEPTION);
		record.a(t);
		b(record);
	}
	
	/**
	 * Records are dropped without notice when null or when b_3.b() is true.
	 */
	private void b(f record){
		if(record != null && !this.b_3.b()){
			this.b_3.a(record);
		}
	}
	
	// hands a queued event to the committer according to its type
	public void a(f record){
		// This test also rejects null.
		if(record instanceof f){
			switch(record.a()){
			case COMMIT_EVENT_2:
				this.c.a(record.h(), org.norrivia.ut.android.utils.i.b(record.b()), org.norrivia.ut.android.utils.i.a(record.c()));
				break;
			case COMMIT_EVENT_3:
				this.c.a(record.h(), org.norrivia.ut.android.utils.i.b(record.b()), org.norrivia.ut.android.utils.i.a(record.c()), record.d());
				break;
			case COMMIT_EVENT_4:
				this.c.a(record.h(), org.norrivia.ut.android.utils.i.b(record.b()), org.norrivia.ut.android.utils.i.a(record.c()),record.d(), record.e());
				break;
			case COMMIT_EVENT_5:
				this.c.a(record.h(), org.norrivia.ut.android.utils.i.b(record.b()), org.norrivia.ut.android.utils.i.a(record.c()),record.d(), record.e(), record.f());
				break;
			case COMMIT_EVENT_6:
				// Throws ClassCastException if g() is not a String[].
				this.c.a(record.h(), org.norrivia.ut.android.utils.i.b(record.b()), org.norrivia.ut.android.utils.i.a(record.c()),record.d(), record.e(), record.f(), (String[])record.g());
				break;
			case COMMIT_EVENT_D_1:
				this.c.a(record.h(), org.norrivia.ut.android.utils.i.a(record.b()));
				break;
			case COMMIT_EVENT_D_2:
				this.c.a(record.h(), org.norrivia.ut.android.utils.i.a(record.b()), record.c());
				break;
			case COMMIT_EVENT_D_3:
				this.c.a(record.h(), org.norrivia.ut.android.utils.i.a(record.b()), record.c(), record.d());
				break;
			case COMMIT_EVENT_D_4:
				this.c.a(record.h(), org.norrivia.ut.android.utils.i.a(record.b()), record.c(),record.d(), record.e());
				break;
			case COMMIT_EVENT_D_5:
				this.c.a(record.h(), org.norrivia.ut.android.utils.i.a(record.b()), record.c(),record.d(), record.e(), (String[])record.f());
				break;
			case ON_CAUGH_EXCEPTION:
				this.c.a((Throwable)record.b());
				break;
			case FORCE_UPLOAD:
				this.c.a(7);
				break;
			default:
				break;
			}
			// Resetting after each handled record means the recovery limits count only tries made
			// since the last event.
			this.d_3 = -1;
			this.e_2 = 0;
		}
	}

	public a_2 d() {
		return c;
	}
}
