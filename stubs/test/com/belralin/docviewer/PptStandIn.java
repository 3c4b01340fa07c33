/*
 * The PowerPoint side of the stand-in for the native renderer libapp_hyfviewer (it can't be
 * had): reads .ppt/.pps (HSLF) and .pptx/.ppsx (XSLF) through Apache POI — slide size, the text
 * boxes of each slide, each slide's transition and auto advance, and the element animations
 * (.pptx: its timing; .ppt: the shapes' PowerPoint 97 AnimationInfo records) — and makes the
 * slide show's animation stream that the native hands to DocScreenView.animData (read by
 * effect/AnimView.readAllAnimData). As the native does, a slide with element animations gets
 * extra pages after the document's own: its picture without the animated shapes, and one
 * picture per animated shape (RendererStandIn.loadPage asks extraPage for them).
 */
package com.belralin.docviewer;

import java.awt.geom.Rectangle2D;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.poi.hslf.record.AnimationInfo;
import org.apache.poi.hslf.record.AnimationInfoAtom;
import org.apache.poi.hslf.record.Record;
import org.apache.poi.hslf.record.RecordTypes;
import org.apache.poi.hslf.record.SSSlideInfoAtom;
import org.apache.poi.hslf.usermodel.HSLFShape;
import org.apache.poi.hslf.usermodel.HSLFSlide;
import org.apache.poi.sl.usermodel.Shape;
import org.apache.poi.sl.usermodel.ShapeContainer;
import org.apache.poi.sl.usermodel.Slide;
import org.apache.poi.sl.usermodel.SlideShow;
import org.apache.poi.sl.usermodel.SlideShowFactory;
import org.apache.poi.sl.usermodel.TextParagraph;
import org.apache.poi.sl.usermodel.TextRun;
import org.apache.poi.sl.usermodel.TextShape;
import org.apache.poi.xslf.usermodel.XSLFSlide;

public class PptStandIn {

	/** A text box of a slide, in points from the slide's top left corner. */
	public static class Box {
		public int shapeId;
		public String text;
		public float x, y, w, h, fontSize;
	}

	public static class SlideInfo {
		public List<Box> boxes = new ArrayList<Box>();
		/** transition code as the native gives it: (type + 1) << 8 | (direction + 1), 0 none */
		public int transition;
		public boolean autoAdvance;
		/** seconds on screen before an auto advance, and the transition's length */
		public float advanceSeconds, durationSeconds = 1f;
		/** element animations in play order */
		public List<Anim> anims = new ArrayList<Anim>();
		/** page numbers of the slide's picture without animated shapes and of each animated shape */
		int basicPage;
		java.util.Map<Integer, Integer> shapePages = new java.util.HashMap<Integer, Integer>();
		List<Integer> shapeOrder = new ArrayList<Integer>();

		public String text() {
			StringBuilder sb = new StringBuilder();
			for (Box b : boxes) {
				if (sb.length() > 0) {
					sb.append('\n');
				}
				sb.append(b.text);
			}
			return sb.toString();
		}
	}

	private static boolean registered;

	/**
	 * Called by ShadowHVnative before it opens a document: hooks the slide reader into
	 * RendererStandIn and, for a slide show, hands its animation stream to the loading view.
	 */
	public static synchronized void prepare(String path, HVCallBack call) {
		if (!registered) {
			registered = true;
			for (String ext : new String[] { "ppt", "pps", "pptx", "ppsx" }) {
				RendererStandIn.addReader(ext, PptStandIn::pages);
			}
		}
		String ext = RendererStandIn.extension(path);
		if (call != null && ext.startsWith("pp")) {
			try {
				fillAnimData(call, read(path).animData());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** One page per slide, of the slide's size, with the text of its boxes (wrapped to the box). */
	static List<RendererStandIn.Page> pages(File file, String password, RendererStandIn.Layout layout) throws Exception {
		PptStandIn ppt = read(file.getPath());
		List<RendererStandIn.Page> pages = new ArrayList<RendererStandIn.Page>();
		List<RendererStandIn.Page> extra = new ArrayList<RendererStandIn.Page>();
		for (SlideInfo slide : ppt.slides) {
			pages.add(ppt.page(slide.boxes));
			if (!slide.anims.isEmpty()) {
				List<Box> still = new ArrayList<Box>();
				for (Box box : slide.boxes) {
					if (!slide.shapePages.containsKey(box.shapeId)) {
						still.add(box);
					}
				}
				extra.add(ppt.page(still));
				for (int shapeId : slide.shapeOrder) {
					List<Box> one = new ArrayList<Box>();
					for (Box box : slide.boxes) {
						if (box.shapeId == shapeId) {
							one.add(box);
						}
					}
					extra.add(ppt.page(one));
				}
			}
		}
		synchronized (PptStandIn.class) {
			EXTRA.put(file.getPath(), extra);
		}
		return pages;
	}

	private RendererStandIn.Page page(List<Box> boxes) {
		RendererStandIn.Page page = new RendererStandIn.Page();
		page.width = width;
		page.height = height;
		for (Box box : boxes) {
			android.graphics.Paint paint = RendererStandIn.paint(box.fontSize, 0);
			float y = box.y + box.fontSize;
			for (String para : box.text.split("\n")) {
				String rest = para;
				do {
					int n = rest.isEmpty() ? 0 : Math.max(1, paint.breakText(rest, true, Math.max(box.w, box.fontSize), null));
					String part = rest.substring(0, n);
					page.lines.add(new RendererStandIn.TextLine(part, box.x, y, box.fontSize, paint.measureText(part), 0));
					y += box.fontSize * 1.2f;
					rest = rest.substring(n);
				} while (!rest.isEmpty());
			}
		}
		return page;
	}

	/** One element animation of a slide's timing (.pptx). */
	public static class Anim {
		public int shapeId, presetId;
		/** 1 on click, 2 with the previous, 3 after the previous */
		public int trigger;
		public boolean exit;
		public float durationSeconds, delaySeconds;
		/** (.ppt) PPTAnimDirection code, and after the step 1 dim, 2 hide, 3 hide at once */
		public int direction, hide;
	}

	private static final java.util.Map<String, List<RendererStandIn.Page>> EXTRA = new java.util.HashMap<String, List<RendererStandIn.Page>>();

	/** The extra page (see above) of an open slide show, or null. */
	public static synchronized RendererStandIn.Page extraPage(RendererStandIn.Doc doc, int index) {
		List<RendererStandIn.Page> extra = doc == null ? null : EXTRA.get(doc.path);
		int i = doc == null ? -1 : index - doc.pages.size() - 1;
		return extra != null && i >= 0 && i < extra.size() ? extra.get(i) : null;
	}

	/** slide size in points */
	public int width, height;
	public List<SlideInfo> slides = new ArrayList<SlideInfo>();

	public static PptStandIn read(String path) throws IOException {
		PptStandIn ppt = new PptStandIn();
		try (SlideShow<?, ?> show = SlideShowFactory.create(new File(path), null, true)) {
			ppt.width = show.getPageSize().width;
			ppt.height = show.getPageSize().height;
			for (Slide<?, ?> slide : show.getSlides()) {
				SlideInfo info = new SlideInfo();
				addBoxes(slide, info.boxes);
				if (slide instanceof HSLFSlide) {
					transition((HSLFSlide) slide, info);
					java.util.TreeMap<Integer, List<Anim>> builds = new java.util.TreeMap<Integer, List<Anim>>();
					builds((HSLFSlide) slide, builds);
					for (List<Anim> l : builds.values()) {
						info.anims.addAll(l);
					}
				} else if (slide instanceof XSLFSlide) {
					String xml = ((XSLFSlide) slide).getXmlObject().xmlText();
					transition(xml, info);
					timing(xml, info);
				}
				ppt.slides.add(info);
			}
		}
		// extra pages follow the slides: per animated slide its basic page, then its shapes
		int page = ppt.slides.size();
		for (int i = 0; i < ppt.slides.size(); i++) {
			SlideInfo s = ppt.slides.get(i);
			s.basicPage = i + 1;
			if (!s.anims.isEmpty()) {
				s.basicPage = ++page;
				for (Anim a : s.anims) {
					if (!s.shapePages.containsKey(a.shapeId)) {
						s.shapePages.put(a.shapeId, ++page);
						s.shapeOrder.add(a.shapeId);
					}
				}
			}
		}
		return ppt;
	}

	private static void addBoxes(ShapeContainer<?, ?> container, List<Box> boxes) {
		for (Shape<?, ?> shape : container) {
			if (shape instanceof ShapeContainer) {
				addBoxes((ShapeContainer<?, ?>) shape, boxes);
			} else if (shape instanceof TextShape) {
				TextShape<?, ?> ts = (TextShape<?, ?>) shape;
				String text = ts.getText();
				if (text == null || text.trim().isEmpty()) {
					continue;
				}
				Box box = new Box();
				box.shapeId = shape.getShapeId();
				box.text = text.replace('\r', '\n').replace('\u000b', '\n');
				Rectangle2D a = ts.getAnchor();
				box.x = (float) a.getX();
				box.y = (float) a.getY();
				box.w = (float) a.getWidth();
				box.h = (float) a.getHeight();
				box.fontSize = 18f;
				for (TextParagraph<?, ?, ?> p : ts.getTextParagraphs()) {
					for (TextRun r : p.getTextRuns()) {
						if (r.getFontSize() != null) {
							box.fontSize = r.getFontSize().floatValue();
						}
						break;
					}
					break;
				}
				boxes.add(box);
			}
		}
	}

	/** .ppt: the slide's SSSlideInfoAtom (effect type, direction, speed, auto advance time). */
	private static void transition(HSLFSlide slide, SlideInfo info) {
		for (Record r : slide.getSlideRecord().getChildRecords()) {
			if (r instanceof SSSlideInfoAtom) {
				SSSlideInfoAtom a = (SSSlideInfoAtom) r;
				info.transition = ((a.getEffectType() + 1) << 8) | (a.getEffectDirection() + 1);
				info.durationSeconds = a.getSpeed() == 0 ? 1f : a.getSpeed() == 1 ? 0.75f : 0.5f;
				info.autoAdvance = a.getEffectTransitionFlagByBit(SSSlideInfoAtom.AUTO_ADVANCE_BIT);
				info.advanceSeconds = a.getSlideTime() / 1000f;
			}
		}
	}

	/**
	 * .ppt element effects (AnimationInfoAtom animEffect: cut, random, blinds, checker, cover,
	 * dissolve, fade, pull, random bar, strips, wipe, box, fly, split, flash, -, -, diamond, plus,
	 * wedge, - x6, wheel, circle) as the presets the .pptx path gives; kinds without one play as a
	 * fade (10), as .pptx animations without a preset do.
	 */
	private static final int[] PPT_EFFECTS = { 1, 24, 3, 5, 10, 9, 10, 10, 14, 18, 22, 4, 2, 16, 11, 10, 10, 8, 13, 20, 10,
			10, 10, 10, 10, 10, 21, 6 };
	/** fly's directions from 8 on: peek (left, bottom, right, top), crawl (left, top, right, bottom),
	 * zoom (in, in slightly, out, out slightly, in from the centre, out from the bottom), stretch
	 * (across, left, top, right, bottom), swivel, spiral: their presets and directions */
	private static final int[] PPT_FLY = { 12, 12, 12, 12, 7, 7, 7, 7, 23, 23, 23, 23, 23, 23, 17, 17, 17, 17, 17, 19, 15 };
	private static final int[] PPT_FLY_DIRS = { 4, 3, 2, 1, 4, 1, 2, 3, 19, 19, 20, 20, 19, 20, 16, 4, 1, 2, 3, 0, 0 };
	/** directions 0-7 (left, up, right, down, up-left, up-right, down-left, down-right) as PPTAnimDirection */
	private static final int[] PPT_DIRS = { 4, 1, 2, 3, 6, 7, 9, 8 };
	/** AnimationInfoAtom holds no length: PowerPoint plays these builds at its fixed speed */
	private static final float PPT_BUILD_SECONDS = 0.5f;

	/**
	 * .ppt: the AnimationInfo records in the shapes' client data (PowerPoint 97 builds), keyed
	 * by their order; those out of the build order (negative) are left out.
	 */
	private static void builds(ShapeContainer<?, ?> container, java.util.TreeMap<Integer, List<Anim>> builds) throws IOException {
		for (Shape<?, ?> shape : container) {
			if (shape instanceof ShapeContainer) {
				builds((ShapeContainer<?, ?>) shape, builds);
				continue;
			}
			AnimationInfo rec = ((HSLFShape) shape).getClientDataRecord(RecordTypes.AnimationInfo.typeID);
			AnimationInfoAtom atom = rec == null ? null : rec.getAnimationInfoAtom();
			if (atom == null) {
				continue;
			}
			// POI reads no effect and takes orderID with slideCount as one int: in [MS-PPT] the
			// atom (after its 8 byte header) has orderID (signed short) at byte 16, then slideCount,
			// animBuildType, and at 21-23 animEffect, animEffectDirection and animAfterEffect
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			atom.writeOut(out);
			byte[] r = out.toByteArray();
			int order = (short) ((r[24] & 0xff) | r[25] << 8);
			if (order < 0) {
				continue;
			}
			int effect = r[29] & 0xff, dir = r[30] & 0xff;
			Anim a = new Anim();
			a.shapeId = shape.getShapeId();
			a.presetId = effect < PPT_EFFECTS.length ? PPT_EFFECTS[effect] : 10;
			if (effect == 12 && dir >= 8) {
				a.presetId = dir - 8 < PPT_FLY.length ? PPT_FLY[dir - 8] : 10;
				a.direction = dir - 8 < PPT_FLY.length ? PPT_FLY_DIRS[dir - 8] : 0;
			} else if (effect == 2 || effect == 3 || effect == 8) { // blinds: vertical, horizontal; checker, random bar: horizontal, vertical
				a.direction = (dir == 0) == (effect == 2) ? 17 : 16;
			} else if (effect == 11) { // box out, in
				a.direction = dir == 0 ? 20 : 19;
			} else if (effect == 13 && dir < 4) { // split: horizontal out, in, vertical out, in
				a.direction = new int[] { 24, 23, 26, 25 }[dir];
			} else if (dir < 8 && (effect == 9 || effect == 10 || effect == 12)) { // strips, wipe, fly
				a.direction = PPT_DIRS[dir];
			}
			a.trigger = atom.getFlag(AnimationInfoAtom.Automatic) ? 3 : 1;
			a.delaySeconds = a.trigger == 3 ? atom.getDelayTime() / 1000f : 0f;
			a.durationSeconds = PPT_BUILD_SECONDS;
			a.hide = r[31] & 0xff;
			builds.computeIfAbsent(order, k -> new ArrayList<Anim>()).add(a);
		}
	}

	/** PowerPoint 97 effect types of the transition elements of .pptx slides. */
	private static final String[] PPTX_TYPES = { "cut", "random", "blinds", "checker", "cover", "dissolve",
			"fade", "pull", "randomBar", "strips", "wipe", "zoom", "", "split" };

	/** .pptx: the slide's p:transition. */
	static void transition(String xml, SlideInfo info) {
		Matcher m = Pattern.compile("<(?:\\w+:)?transition\\b([^>]*?)(/?)>(.*?)(?:</(?:\\w+:)?transition>|$)", Pattern.DOTALL).matcher(xml);
		if (!m.find()) {
			return;
		}
		String attrs = m.group(1), body = m.group(2).isEmpty() ? m.group(3) : "";
		String spd = attr(attrs, "spd"), adv = attr(attrs, "advTm");
		info.durationSeconds = "slow".equals(spd) ? 1f : "med".equals(spd) ? 0.75f : 0.5f;
		if (adv != null) {
			info.autoAdvance = true;
			info.advanceSeconds = Integer.parseInt(adv) / 1000f;
		}
		Matcher e = Pattern.compile("<(?:(\\w+):)?(\\w+)\\b([^>]*)>").matcher(body);
		while (e.find()) {
			String name = e.group(2), a = e.group(3);
			if (name.equals("sndAc") || name.equals("stSnd") || name.equals("snd") || name.equals("endSnd")) {
				continue;
			}
			String dir = attr(a, "dir"), orient = attr(a, "orient");
			int direction = 0;
			if (dir != null) {
				String[] dirs = { "l", "u", "r", "d", "lu", "ru", "ld", "rd" };
				for (int i = 0; i < dirs.length; i++) {
					if (dirs[i].equals(dir)) {
						direction = i;
					}
				}
				if ("in".equals(dir) || "vert".equals(dir)) {
					direction = 1;
				}
			} else if ("vert".equals(orient)) {
				direction = 1;
			}
			int type = -1;
			for (int i = 0; i < PPTX_TYPES.length; i++) {
				if (PPTX_TYPES[i].equals(name)) {
					type = i;
				}
			}
			if (type >= 0) {
				info.transition = ((type + 1) << 8) | (direction + 1);
			} else if (name.equals("push")) {
				info.transition = 3329 + direction;
			} else if (name.equals("circle")) {
				info.transition = 3845;
			} else if (name.equals("diamond")) {
				info.transition = 3846;
			} else if (name.equals("plus")) {
				info.transition = 3851;
			} else if (name.equals("wedge")) {
				info.transition = 3856;
			} else if (name.equals("wheel")) {
				info.transition = 3857;
			} else if (name.equals("newsflash")) {
				info.transition = 3850;
			} else {
				info.transition = 3849; // any newer transition plays as a smooth fade
			}
			break;
		}
	}

	private static String attr(String attrs, String name) {
		Matcher m = Pattern.compile("\\b" + name + "=\"([^\"]*)\"").matcher(attrs);
		return m.find() ? m.group(1) : null;
	}

	/**
	 * .pptx: the element animations of the slide's timing, each a p:cTn with a presetClass
	 * (entr, exit, emph; motion paths are left out) whose behaviours target one shape (spTgt).
	 */
	static void timing(String xml, SlideInfo info) {
		Matcher m = Pattern.compile("<(?:\\w+:)?cTn\\b([^>]*presetClass=\"(\\w+)\"[^>]*)>").matcher(xml);
		List<int[]> starts = new ArrayList<int[]>();
		while (m.find()) {
			starts.add(new int[] { m.start(), m.end() });
		}
		for (int i = 0; i < starts.size(); i++) {
			m.find(starts.get(i)[0]);
			String attrs = m.group(1), cls = m.group(2);
			String body = xml.substring(starts.get(i)[1], i + 1 < starts.size() ? starts.get(i + 1)[0] : xml.length());
			Matcher sp = Pattern.compile("spid=\"(\\d+)\"").matcher(body);
			if (cls.equals("path") || !sp.find()) {
				continue;
			}
			Anim a = new Anim();
			a.shapeId = Integer.parseInt(sp.group(1));
			String preset = attr(attrs, "presetID"), node = attr(attrs, "nodeType");
			a.presetId = preset == null ? 10 : Integer.parseInt(preset);
			a.exit = cls.equals("exit");
			a.trigger = "withEffect".equals(node) ? 2 : "afterEffect".equals(node) ? 3 : 1;
			Matcher d = Pattern.compile("\\bdur=\"(\\d+)\"").matcher(body);
			int dur = 0;
			while (d.find()) {
				dur = Math.max(dur, Integer.parseInt(d.group(1)));
			}
			a.durationSeconds = Math.max(dur, 1) / 1000f;
			Matcher delay = Pattern.compile("<(?:\\w+:)?cond delay=\"(\\d+)\"").matcher(body);
			a.delaySeconds = delay.find() ? Integer.parseInt(delay.group(1)) / 1000f : 0f;
			info.anims.add(a);
		}
	}

	/**
	 * The animation stream of the show, little endian as the native writes it: total pages, slide
	 * width and height, then for each slide a slide record (depth 0, page, transition, start,
	 * auto advance, delay, duration) closed by 8888, and 9999 at the end.
	 */
	public byte[] animData() {
		int records = 0;
		for (SlideInfo s : slides) {
			records += s.anims.size();
		}
		ByteBuffer b = ByteBuffer.allocate(16 + slides.size() * 20 + records * 44).order(ByteOrder.LITTLE_ENDIAN);
		b.putShort((short) slides.size()).putShort((short) width).putShort((short) height);
		for (int i = 0; i < slides.size(); i++) {
			SlideInfo s = slides.get(i);
			b.putShort((short) 0).putShort((short) s.basicPage).putShort((short) s.transition).putShort((short) 1);
			b.putShort((short) (s.autoAdvance ? 1 : 0)).putFloat(s.advanceSeconds).putFloat(s.durationSeconds);
			// element records: depth 1, shape page, effect, trigger, exit (-1), direction, hide,
			// repeat, effect flags, shape type, duration, delay, rotation, path flag
			for (Anim a : s.anims) {
				b.putShort((short) 1).putShort(s.shapePages.get(a.shapeId).shortValue()).putShort((short) a.presetId)
						.putShort((short) a.trigger);
				b.putShort((short) (a.exit ? -1 : 0)).putShort((short) a.direction).putShort((short) a.hide).putShort((short) 0)
						.putInt(0).putShort((short) 0);
				if (a.presetId == 61) {
					b.putFloat(360f); // spin: one turn
				}
				b.putFloat(a.durationSeconds).putFloat(a.delaySeconds).putFloat(0f).putShort((short) 0);
			}
			b.putShort((short) 8888);
		}
		b.putShort((short) 9999);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(b.array(), 0, b.position());
		return out.toByteArray();
	}

	/**
	 * Hands the stream to the DocScreenView that loads the document: the view that owns the
	 * callback's handler (as the native reaches it).
	 */
	public static void fillAnimData(HVCallBack call, byte[] data) {
		try {
			Object handler = call.activity;
			for (Field f : handler.getClass().getDeclaredFields()) {
				if (f.getType() == DocScreenView.class) {
					f.setAccessible(true);
					((DocScreenView) f.get(handler)).animData = data;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
