/*
 * A portrait Android driving game built on Processing, in which the car climbs an endless road
 * while dodging obstacles, collecting pickups and burning fuel, with menus for upgrades, options
 * and help. Each frame, draw scales a 540x960 virtual canvas, scrolls the paper background and
 * dispatches on the static state field to a menu loop or gameLoop. Buttons change state when a
 * touch is released, which is detected by comparing mousePressed with pmousePressed copied at the
 * end of draw. The inner classes Obstacle, Pickup and Button read and change the shared static
 * game fields directly, and their draw methods also run collision and removal logic. Progress is
 * kept as nine text lines written by saveStats and read by loadStats, and loadResources must
 * finish before the first draw because it creates the players, images, fonts and buttons.
 */
package com.galbevel.sketchracer;

import android.os.Bundle;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PImage;

public class Sketch_Racer extends PApplet {

 
  /**
   * Seven players are indexed by the S constants below; slot 6 holds the music that setup loops.
   */
  static PMediaPlayer[] mPlayer; 
  static int Sboost = 0;
  static int Spickup = 1;
  static int Sclick = 2;
  static int Scrash = 3; 
  static int Sbuy = 4; 
  static int Sclap = 5;
 
  /**
   * These are drawn only while state is not 2, as background scenery behind the menus.
   */
  static ArrayList<Obstacle> menudecor = new ArrayList<Obstacle>();
  /**
   * Holds the previous frame's mousePressed, copied at the end of draw; the menus treat
   * pmousePressed && !mousePressed as a release, so buttons act on lift-off.
   */
  static boolean pmousePressed = true;
  static boolean noaudio = false;
  static String savefile = "//sdcard//SketchRacer/saveGame.dat"; 
  static Button Bplay;
  static Button Boptions;
  static Button Bresume;
  static Button Bquit; 
  static Button Bretry; 
  static Button Bupgrade; 
  static Button Bback; 
  static Button Bhelp; 
  static Button Breset; 
  static Button Bmode; 
  static Button Bcar;
  static int wheelmode = 1;
  
  /**
   * Buttons may target 5, 6 or 7, but mouseRelease maps these back to 0 or 1, so only 0 to 4 reach
   * draw.
   */
  static int state = 0;// 0:mainmenu, 1:optionmenu, 2:game, 3:upgrademenu, 4:helpmenu
  static boolean paused;
  static boolean ended;
  static ArrayList<Obstacle> obstacles = new ArrayList<Obstacle>();
  /**
   * Obstacles and pickups spawned while the lists are being drawn go here, and gameLoop appends
   * them after its loops so the lists are not changed mid-iteration.
   */
  static ArrayList<Obstacle> newobstacles = new ArrayList<Obstacle>();
  static ArrayList<Pickup> pickups = new ArrayList<Pickup>();
  static ArrayList<Pickup> newpickups = new ArrayList<Pickup>();
  /**
   * Counts meters banked each time gameLoop rebases coordinates, in steps of 500.
   */
  static int passed = 0; 
  static int selectedcar = 0, numcars = 4;
  static float money, booster;
  static float speed;
  static float fuel;
  static float aspect;
  /**
   * These are world coordinates in virtual units; cary decreases as the car drives up, and
   * distance is -cary/50 + passed.
   */
  static float carx, cary, rotation; 
  //load from savefile
  static float Uacceleration=1, Umaxspeed=1, Uluck=1, Ufuel=1, Ueff=1, distance, bestdistance;
  /**
   * These frame countdowns are decremented by gameLoop only while it is neither paused nor ended.
   */
  static int Eboost, Eghost, Eslip; //energy timers

  static boolean jumping; 
  static float jumpheight;
  static float jumpspeed;
  static boolean firsttouch = true;
  static PFont Fbig, Fsmall; //fonts
  static PImage Ibutton, Ihud, Iwheel, Isteer, Ipause, 
                Ifuel, Islope;
  static boolean isghost = false;
  static PImage[] Icar;


  
  static PImage Iboost, Itrunk, Itree, Iboostcar, Ibuy, Inobuy, Ivalue, Iscore, Ilarge, Ioil, Imud,
                    Ighost, Ipaper, Imeter, Imoney;
  static AccelerometerManager accel;
  static float ax,ay,az;

  
  /**
   * The line order here must match the indices read by loadStats.
   */
  public void saveStats(){
    String[] toWrite = {
      money+"", 
      Ufuel+"", 
      Ueff+"", 
      Uacceleration+"", 
      Umaxspeed+"", 
      Uluck+"", 
      bestdistance+"", 
      wheelmode+"",
      selectedcar+""
    };
   
    saveStrings(savefile,toWrite);
  }
  public void loadStats(){

    // A file with any line count other than nine, such as the empty one created by loadResources,
    // takes the reset branch below.
    String[] read = loadStrings(savefile);
    if(read.length == 9){
      money = parseFloat(read[0]);
      Ufuel =  parseFloat(read[1]);
      Ueff =  parseFloat(read[2]);
      Uacceleration =  parseFloat(read[3]);
      Umaxspeed =  parseFloat(read[4]);
      Uluck =  parseFloat(read[5]);
      bestdistance =  parseFloat(read[6]);
      // These were saved with +"" and are read back through parseFloat, then truncated to int.
      wheelmode =  (int) parseFloat(read[7]);
      selectedcar =  (int) parseFloat(read[8]);
    }
    else{
      // Resets the upgrades and money to their defaults and rewrites the file; bestdistance,
      // wheelmode and selectedcar keep their current values.
      state =0;
      Ufuel = 1;
      money =0;
      Ueff = 1;
      Uacceleration=1; 
      Umaxspeed =1;
      Uluck =1;
      saveStats();
    }
  }


  public void playSound(int what){
   // The what argument must be one of the seven mPlayer indices.
   if(!noaudio) mPlayer[what].start();
  }
  
  
  public void stop() {
     super.stop();
  }

  public void loadResources(){
    //load savefile if it exists
    File f = new File(savefile);
    // A failed createNewFile is ignored, and the defaults are still set and saved.
    if(!f.exists()){try {
      f.createNewFile();
    }
    catch (IOException e) {
    }
    state =0;
    Ufuel = 1;
    money =0;
    Ueff = 1;
    Uacceleration=1; 
    Umaxspeed =1;
    Uluck =1;
    saveStats();
    }
    else loadStats();
    
    
    mPlayer = new PMediaPlayer[7];
    for(int i =0 ; i< mPlayer.length;i++){
      mPlayer[i] = new PMediaPlayer(this); 
    }
    mPlayer[Sboost].setMediaFile("boost.wav"); 
    mPlayer[Spickup].setMediaFile("pickup.wav");
    mPlayer[Sclick].setMediaFile("click.wav");
    mPlayer[Scrash].setMediaFile("crash.wav");
    mPlayer[Sbuy].setMediaFile("buy.wav");
    mPlayer[Sclap].setMediaFile("clap.wav");
    mPlayer[6].setMediaFile("music.wav");
    
    
    
    //load images
    Ibuy = loadImage("buy.png");
    Inobuy = loadImage("nobuy.png");
    Ivalue = loadImage("value.png"); 
    Iscore = loadImage("score.png");
    Ilarge = loadImage("largeback.png");  
    Ifuel = loadImage("fuel.png");
    Imeter = loadImage("meter.png");
    Ighost = loadImage("ghost.png");
    Iboost = loadImage("boost.png");
    Ioil = loadImage("oil.png");
    Imud = loadImage("mud.png");
    Imoney = loadImage("money.png");
    Iboostcar = loadImage("boostcar.png"); 
    Iwheel = loadImage("wheel.png");
    Isteer = loadImage("steer.png");
    Ihud = loadImage("hud.png");
    Ipause = loadImage("pause.png"); 
    Ibutton = loadImage("button.png"); 
    Itree = loadImage("tree.png");
    Itrunk = loadImage("trunk.png");
    Islope = loadImage("slope.png");
    Ipaper = loadImage("paper.png");
    // Car images are named car0 to car3, matching selectedcar values 0 to numcars-1.
    Icar = new PImage[numcars];
    for(int x = 0; x < numcars; x++) Icar[x] = loadImage("car"+x+".png");
    //load fonts
    String[] fontList = PFont.list();
    // Both fonts use the first system font, at sizes 40 and 24.
    Fbig = createFont(fontList[0], 40, true);
    Fsmall = createFont(fontList[0], 24, true);
    
    //create buttons
    Bplay = new Button(270, 192, "Play", 2);
    Bupgrade = new Button(270, 384, "Stats", 3);
    Breset = new Button(270, 576, "Reset", 5);
    Boptions = new Button(270, 576, "Options", 1);
    Bhelp = new Button(270, 768, "Help", 4);
    Bresume = new Button(270, 384, "Resume", 2);
    Bquit = new Button(270, 576, "Quit", 0);
    Bretry = new Button(270, 576, "Retry", 2);
    Bback = new Button(270, 768, "Back", 0);
    Bmode = new Button(270, 192, "Wheel", 6);
    Bcar = new Button(270, 384, "      Car", 7);
    
  }

  

  public String sketchRenderer() {
    return "processing.core.PGraphicsAndroid3D";
  }  
  public void setup() {
   accel = new AccelerometerManager(this);
   // This scale fits the 540x960 virtual canvas inside the screen; for example, 720x1600 gives
   // min(1.333, 1.667) = 1.333. Touch coordinates are divided by it elsewhere.
   aspect = min((float) width/540, (float) height/960);
   orientation(PORTRAIT);
   noStroke();
   noSmooth();
   imageMode(CENTER); 
   loadResources();
   fill(0);
    textFont(Fbig);
    textAlign(CENTER);
    if(!noaudio) mPlayer[6].startLoop();
    
    
    // create initial menu decoration
    for(int i =0; i < 15; i++){
      // The spread is 0 to 499 on x and 0 to 899 on y, plus up to 25 of jitter each way; the first
      // three entries are trunks and the rest trees.
      int x = PApplet.parseInt(random(5)*100);
      int y = PApplet.parseInt(random(9)*100);
      x += PApplet.parseInt(random(-25,25));
      y += PApplet.parseInt(random(-25,25));
      if(i< 3 ){
        menudecor.add(new Obstacle(x,y,Itrunk));          
      } else {
        menudecor.add(new Obstacle(x,y,Itree));          
      }

    }
  }
    
  public void draw() {
    scale(aspect);
    background(80,128,64);
    
    // Two tiles 960 apart are offset by cary modulo 960, so the paper scrolls down as the car
    // climbs. Java's % keeps the sign of cary; for example, cary -100 gives a remainder of -100,
    // placing the tiles at 580 and -380.
    image(Ipaper,270, round(480 - ((cary + (booster * 25)) % 960)));
    image(Ipaper,270, round(-480 - ((cary + (booster * 25)) % 960)));
    //draw menus  
    textFont(Fbig);
    
    if (state != 2){
      //draw menu decorations
      for (int i = 0; i < menudecor.size(); i++) {
        Obstacle o = menudecor.get(i);
        o.draw();
      }
    }
    //draw menus
    if(state == 0) mainmenuLoop();
    if(state == 1) optionmenuLoop();
    if(state == 2) gameLoop();
    if(state == 3) upgradeLoop();
    if(state == 4) helpLoop();


    // This must run after the state loops so that they compare this frame's touch against the last
    // one.
    pmousePressed = mousePressed;
  }
  
  
  public void resume() {
    if (accel != null) {
      accel.resume();
    }
  }
  
  public void pause() {
    if (accel != null) {
      accel.pause();
    }
  }
  
  public void accelerationEvent(float x, float y, float z) {
    // Tilt steering, wheelmode 2, reads ax.
    ax = x; ay=y; az=z;
  }
  

  
  public void onCreate(Bundle savedInstanceState){
    super.onCreate(savedInstanceState);
    // Keeps the display on while the activity window is shown.
    this.getWindow().addFlags( android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }
  
  public void endLoop(){
    image(Iscore,270,240);
    text("You reached", 270, 144);
    text(round(distance), 270, 194);
    text("Meters!", 270, 240);
    // This matches the floor(distance / 10) that gameLoop adds to money when the run ends.
    int price = floor(distance / 10);
    text("Reward: $" + price, 270, 336);
    
    Bback.draw();
    Bretry.draw();
    
    
    if(pmousePressed && !mousePressed){
      Bback.mouseRelease();
      Bretry.mouseRelease();
    }
    
  }
  public void moneyBag(){
    // This adds int(random(Uluck, 7.5*Uluck)) + 5; at Uluck 1 that is 6 to 12.
    money += PApplet.parseInt(random(Uluck,Uluck*7.5f))+5;
   
  }
  
  public void spawnObstacles(float x,float y){
      newobstacles.add(new Obstacle(x,y,randomObstacle()));    

  }
  public void spawnPickup(){
      // The pickup is placed at cary - 704, which gameLoop's translate puts 64 units above the top
      // of the screen.
      newpickups.add(new Pickup(random(540), cary - 480- 64 - 160, randomPickup()));    

  }
  /**
   * The checks run in sequence, so the chances are trunk 10%, mud 9%, oil 8.1%, slope about 3.6%
   * and tree about 65.6%.
   */
  public PImage randomObstacle(){
      if(random(1) < 0.1f) return Itrunk;
      if(random(1) < 0.1f) return Imud;
      if(random(1) < 0.1f) return Ioil;
      if(random(1) < 0.05f) return Islope;
      return Itree;
  }
  /**
   * Boost is 22% and ghost about 17.2%; money is 60.84% times (0.25 + Uluck/30), about 17.2% at
   * Uluck 1, and the rest is fuel.
   */
  public PImage randomPickup(){
      if(random(1) < 0.22f) return Iboost;
      if(random(1) < 0.22f) return Ighost;
      if(random(1) < 0.25f + Uluck/30) return Imoney;
      return Ifuel;
  }
  
  public void newGame(){
   passed = 0;
   booster = 0;
   Eboost = 0;
   Eghost = 0;
   Eslip = 0;
   ended = false;
   rotation = 0;
   carx = 270;
   cary = 0;
   // Starting fuel is 8.5 L at Ufuel 1.
   fuel = 7 + 1.5f * Ufuel;
   distance = 0;
   speed = 1; 

   
   jumping = false;
   jumpheight = 0;
   pickups = new ArrayList<Pickup>();
   obstacles = new ArrayList<Obstacle>();
   int x,y;
   int i;
   // Six obstacles are placed in the left 180 units, 192 apart from y 480 up to -480, and the loop
   // below mirrors them on the right, shifted 96 up so the two sides stagger.
   for(i = 0; i < 6; i++){
     x = PApplet.parseInt(random(180));
     y = 480 - i * 960 / 5;
     obstacles.add(new Obstacle(x,y,randomObstacle()));
   }
   for(i = 0; i < 6; i++){
     x = 540 - PApplet.parseInt(random(180));
     y = 480 - i * 960 / 5 - 96;
     obstacles.add(new Obstacle(x,y,randomObstacle()));
   }

    
  }
  public void gameLoop(){
    
    pushMatrix();
    // Maps world to screen so the car sits at screen y 640, raised by booster*25; a full booster
    // of 3 lifts it 75 units.
    translate(0, -cary+ 480 - booster * 25 + 160);
    
    newobstacles = new ArrayList<Obstacle>();
    newpickups = new ArrayList<Pickup>();
    Obstacle o;
    Pickup p;
    int i;


    for (i = 0; i < obstacles.size(); i++) {
      o = obstacles.get(i);
      // Only trees are drawn after the car. A grounded car passes under trees, and a jumping car
      // (jumpheight > 1) is drawn after them and so appears above.
      if(o.what != Itree)      o.draw();
    }

    for (i = 0; i < pickups.size(); i++) {
      p = pickups.get(i);
      p.draw();
    }

    //car
    if(jumpheight <= 1){
      pushMatrix();
      translate(carx, cary);
      rotate(rotation); 
      // Grows with height, e.g. jumpheight 2.55 gives scale 1.17.
      scale((jumpheight / 15)+1);
      // Half transparency marks either a ghost pickup or the invulnerability that follows a crash.
      if(Eghost > 0) tint(255,128);
      if(Eboost > 0) image(Iboostcar,0,0);
      
      image(Icar[selectedcar],0,0); 
      tint(255,255);
      popMatrix(); 
    }    

    
    for (i = 0; i < obstacles.size(); i++) {
      o = obstacles.get(i);
      if(o.what == Itree)    o.draw();
    }
    
    
    //car
    if(jumpheight > 1){
      pushMatrix();
      translate(carx, cary);
      rotate(rotation); 
      scale((jumpheight / 15)+1);
      if(Eghost > 0) tint(255,128);

      if(Eboost > 0) image(Iboostcar,0,0);
      image(Icar[selectedcar],0,0); 
      tint(255,255);
      popMatrix(); 
    } 

    popMatrix();


    //wheel
    if(wheelmode == 1){
      pushMatrix();
      translate(270,810);
      rotate(rotation); 
      image(Iwheel,0,0);
      popMatrix(); 
    }
    
    //wheel
    if(wheelmode == 0){
      image(Isteer,270,960 - (Isteer.height/2)); 
    }
    


      // Once 500 m have been driven since the last rebase (cary below -25000), every object is
      // shifted by -cary and cary returns to 0, which keeps world coordinates small.
      if ( (-cary / 50f) > 500 ) {
        passed += 500;
        for (i = 0; i < obstacles.size(); i++) {
          o = obstacles.get(i);
          o.y -= cary;
        }
        for (i = 0; i < pickups.size(); i++) {
          p = pickups.get(i);
          p.y -= cary;
        }   
        cary = 0;
      }


     // The cap is 3 + 0.5*Umaxspeed, so 3.5 at level 1.
     speed = constrain(speed,0,3 + 0.5f * Umaxspeed);

    // Repeated subtraction of 0.05 can leave booster slightly negative, and this clamps it.
    booster = (booster < 0 )? 0 : booster;
  
    if(!paused && !ended){ 
      //jump
      if(jumping){
        jumpheight += jumpspeed;
        // Slopes start jumpspeed at 0.1. The height peaks near 2.55 after about 50 frames and
        // returns to 0 after about 101 frames. Collisions ignore the car while jumpheight > 1.
        jumpspeed -= 0.002f;
        
        if(jumpheight <= 0){
          jumpheight = 0;
          jumping = false;
        }
      }
      
      // A 0.4% chance per frame gives about one pickup every 250 frames.
      if (random(100) < 0.4f){
        spawnPickup();
      }
      
      // Holds the car on the road, easing its rotation back toward straight by 2 degrees per
      // frame.
      if(carx < 30){
        carx = 30;
        if(rotation < 0) rotation += radians(2);
      }

      if(carx > 510){
        carx = 510;
        if(rotation > 0) rotation -= radians(2);
      }
      
      // When the countdown runs out, isghost is cleared, and with it the HUD meter that only a
      // ghost pickup shows.
      if(Eghost > 0) 
        Eghost--; 
      else
        isghost = false;
        
      if(Eslip > 0) Eslip--; 

      if(Eboost > 0) {
        // Booster ramps by 0.05 a frame, reaching 3 in about 60 frames, and falls at the same rate
        // once the timer is done.
        if(booster < 3) booster += 0.05f;
        Eboost--;     
      }  else {
        if(booster > 0) booster -= 0.05f;
      }

     // With fuel at 0, speed decays by 0.995 per frame, so from 3.5 it drops below 0.05 after
     // roughly 850 frames and the run ends. The mouse coordinates are zeroed so the held touch is
     // not read as a button on the end screen.
     if( speed < 0.05f && fuel == 0){
        speed = 0;
        money += floor(distance / 10);
        ended = true;
        playSound(Sclap);
        if(bestdistance < distance) bestdistance = distance;
        saveStats();
        mouseX = 0;
        mouseY = 0;
      }
      // At Uacceleration 1, speed grows by about 0.67% a frame, taking roughly 190 frames to climb
      // from 1 to 3.5.
      if(fuel > 0)
        speed*=1 + (Uacceleration / 150);  
      else
        speed *= 0.995f;        
    
      if( speed < 1 && fuel > 0 ) speed = 1;     
      distance = (-cary / 50f) + passed;
      // At speed 3.5 and Ueff 1 this burns 0.0035 L a frame, so 8.5 L lasts about 2400 frames.
      fuel -= (speed / 1000f) / Ueff;
      fuel = (fuel < 0)? 0: fuel;
      if(distance > bestdistance) bestdistance = distance;  

      // At rotation 0, cos(90°) is 0 and sin(-90°) is -1, so the car moves straight up by
      // speed+booster; a positive rotation moves it right.
      carx += (speed + booster) * cos(-rotation + radians(90));
      cary += (speed + booster) * sin(-rotation - radians(90));
      
      if(mousePressed){
        // The pause hit area is the top-left 88x80 virtual units.
        if((mouseX/aspect) < 88 && (mouseY/aspect)  < 80){
          playSound(Sclick);
          paused = true;
        }
        
        // Only touches in the lower part of the canvas steer, and none steer while an oil slip is
        // counting down.
        if((mouseY/aspect)  > 560){
          if(wheelmode == 1){
            // The first frame of each touch is skipped so that pmouseX left over from the previous
            // touch is not used. For example, a 20-unit drag to the right at speed 1 or more adds
            // 0.1 rad.
            if(firsttouch){
              firsttouch = false;
            }else{
              if(Eslip==0){
                rotation -= constrain(speed,0,1)  * ( (pmouseX/aspect) - (mouseX/aspect) ) / 200;
              }
            }
          }
          
          if(wheelmode == 0){
           // Holding the left half turns left by 3 degrees a frame, scaled down when speed is
           // below 1.
           if(mouseX/aspect < 270){
             if(Eslip==0) rotation -= constrain(speed,0,1)  * radians(3);
           }
           else{
             if(Eslip==0) rotation += constrain(speed,0,1)  * radians(3);
           }
          }
        }

     
      }else{
        firsttouch = true;
      }
      
      if(wheelmode == 2){ //use accelerometer
        if(Eslip ==0) rotation -= constrain(speed,0,1)  * radians(ax);
      }
    
      // Limits the heading to within 70 degrees either side of straight up.
      rotation = constrain(rotation,-radians(70),radians(70));

    }

    
    image(Ipause,Ipause.width/2,Ipause.height/2);

    
    image(Ihud,540-(Ihud.width/2),Ihud.height/2);
    textAlign(RIGHT); 
    fill(0);
    textFont(Fbig);
    text(round(distance) + " M",524,38);
    

    textFont(Fsmall);

    text(round(bestdistance) + " m", 524,60);
    text("$ "+round(money), 524,84);
    // round(x*10)/10f shows one decimal place, for example 3.46 becomes 3.5.
    text(round((speed + booster)*10)/10f + " M/s",524,108);
    text(round(fuel*10)/10f + " L",524,132);
    textFont(Fbig);

    textAlign(CENTER);

    if(Eboost > 0) image(Iboost,517,520);
    if(Eghost > 0 && isghost) image(Ighost,468,520);
    
    // This is the fraction of the boost duration left, 1 right after pickup; Uluck is a float, so
    // the division is fractional. percentG casts to avoid integer division.
    float percentB = Eboost / (180 + 90 * (Uluck/10));
    float percentG = (float) Eghost / 240;

    fill(0xff3582CB,200);
    // At a fraction of 1 the bar's top is at 200 and its height 262; it shrinks toward its base at
    // 500-40.
    if(Eboost > 0) rect(507,500- PApplet.parseInt(40 + 260 * percentB),16,2 + 260 * percentB);
    fill(128,200);
    if(Eghost > 0 && isghost) rect(459,500- PApplet.parseInt(40 + 260 * percentG),16,2 + 260 * percentG);
    noFill();
    stroke(50,255);
    if(Eboost > 0) image(Imeter,516,330);
    if(Eghost > 0 && isghost) image(Imeter, 468,330);
    noStroke();
    if(paused && !ended){
      fill(0,200);
      rect(0,0,540,960);
      gamemenuLoop();
    }
  
    if(ended){
      fill(0,200);
      rect(0,0,540,960);
      endLoop();
    }
   		

    
    
    
		// Flagged items are removed and new spawns appended only after every draw call of the
		// frame, so spawned objects first appear on the next frame.
		for(i = 0; i < obstacles.size(); i++){
			o = obstacles.get(i);
			if(o.remove) obstacles.remove(obstacles.indexOf(o));
		}
		for(i = 0; i < pickups.size(); i++){
			p = pickups.get(i);
			if(p.remove) pickups.remove(pickups.indexOf(p));
		}  
		for(i = 0; i < newpickups.size(); i++){
			p = newpickups.get(i);
      pickups.add(p);
		}
		for(i = 0; i < newobstacles.size(); i++){
			o = newobstacles.get(i);
      obstacles.add(o);
		}       
    

  }

  public void helpLoop(){
    image(Ilarge, 270, 344);
    text("Help",270, 96);
    textFont(Fsmall);
    String[] help = {"Welcome to Sketch Racer!",
                     "The goal in this game is to",
                     "get as far as possible with",
                     "limited fuel. You can buy",
                     "upgrades to improve the car!",
                     "You can get money by",
                     "collecting money bags",
                     "while you are on the road.",
                     "",
                     "",
                     "",
                     "",
                     "",
                     "",
                     "",
                     "Enjoy the game!",
                     "",
                     "Alex Example"};  
    for(int i=0;i < help.length; i++)
      text(help[i], 270, (i*24) + 156);
    
    textFont(Fbig);
  
    Bback.draw();
    if(pmousePressed && !mousePressed){
      Bback.mouseRelease();
    }
  
  }
  
  public void gamemenuLoop(){
    Bresume.draw();
    Bquit.draw();
    if(pmousePressed && !mousePressed){
      Bresume.mouseRelease();
      Bquit.mouseRelease();
    }
  }
  public void mainmenuLoop(){

    Bplay.draw();
    Boptions.draw();
    Bupgrade.draw();
    Bhelp.draw();
    if(pmousePressed && !mousePressed){
      Bplay.mouseRelease();
      Boptions.mouseRelease();
      Bupgrade.mouseRelease();
      Bhelp.mouseRelease();
    }
  }
  public void optionmenuLoop(){
    image(Ilarge, 270, 344);
    text("Options",270, 96);
    Bback.draw();
    Breset.draw();
    Bmode.draw();
    Bcar.draw();
    pushMatrix();
        translate(206,384);
        rotate(radians(90));
        image(Icar[selectedcar],0,0); 
    popMatrix();
    
    if(pmousePressed && !mousePressed){
      Bback.mouseRelease();
      Breset.mouseRelease();
      Bmode.mouseRelease();
      Bcar.mouseRelease();

    }
  }
  public void upgradeLoop(){
    image(Ilarge, 270, 344);
    text("Stats",270, 96);
    
    text("$ "+round(money), 270,624);
    
    // Each bar returns its level, incremented when a purchase happened this frame.
    Ufuel = upgradeBar(Ufuel, "Fuel capacity",172);
    Umaxspeed = upgradeBar(Umaxspeed, "Speed limit",264);
    Uacceleration = upgradeBar(Uacceleration, "Acceleration",356);
    Ueff = upgradeBar(Ueff, "Fuel efficiency",448);
    Uluck = upgradeBar(Uluck, "Luck", 540);
    textFont(Fbig);
    Bback.draw();
    if(pmousePressed && !mousePressed)  Bback.mouseRelease();

  }
  
/**
 * Draws ten cells, lit while i < value, and a buy control whose cost is 100*int(value)+99. For
 * example, level 1 costs 199 and level 9 costs 999, while level 10 would cost 1099, which is over
 * 1000 and shows the no-buy image. A purchase needs the release to land inside the buy image and
 * money to be at least the cost.
 */
public float upgradeBar(float value, String title, int y){
    textAlign(LEFT); 
    textFont(Fsmall);
    text(title,70, y-34);
    textAlign(CENTER);
    for(int i =0; i < 10; i++){
      tint(175);
      if(i < value) tint(255);
      image(Ivalue,(i*28)+78,y);
      
    }
    tint(255);
    
    int cost = (100*PApplet.parseInt(value))+99;
    if ( (cost>1000) || cost>money ){
      image(Inobuy, 414,y);
    }
    else{
      image(Ibuy, 414,y);
      if(pmousePressed && !mousePressed){
        if(mouseX/aspect > 414 - (Ibuy.width/ 2) && mouseX/aspect < 414 + (Ibuy.width/ 2)){
          if(mouseY/aspect > y - (Ibuy.height/ 2) && mouseY/aspect < y + (Ibuy.height/ 2)){
            playSound(Sbuy);
            value++;
            money-=cost;
          } 
        }
      }
    }
    // The displayed price is capped at 999, so a maxed bar still shows a number.
    text("$"+constrain(cost,0,999),414,y+7);
    return value;
  
  }
  
  
  /**
   * A menu button drawn from the shared button image; it is highlighted while the pointer is over
   * it and acts on release inside its bounds.
   */
  class Button{
    private int x,y;
    private String title;
    private int newstate;
    Button(int X,int Y,String Title, int NewState){
      x = X; y = Y; title = Title; newstate = NewState;
    }
    public void draw(){
      if(mouseX/aspect > x-Ibutton.width/ 2 && mouseX/aspect < x+Ibutton.width/ 2){
        if(mouseY/aspect > y-Ibutton.height/ 2 && mouseY/aspect < y+Ibutton.height/ 2){
        tint(200);
      }}
      image(Ibutton,x,y);
      // The mode button's label follows wheelmode instead of its stored title.
      if(newstate == 6){
        if(wheelmode == 1) title = "Wheel";
        if(wheelmode == 0) title = "Pads";
        if(wheelmode == 2) title = "Tilt";
      }
      text(title,x,y+8);
      tint(255);
                
    }
    public void mouseRelease(){
      if(mouseX/aspect > x-Ibutton.width/ 2 && mouseX/aspect < x+Ibutton.width/ 2){
                if(mouseY/aspect > y-Ibutton.height/ 2 && mouseY/aspect < y+Ibutton.height/ 2){
          playSound(Sclick);
          // These checks use the screen state before it is reassigned: from the game overlays a
          // release unpauses and saves, and restarts when the run had ended; from the main menu
          // any button starts a new game.
          if(state == 2){
            paused = false; 
            saveStats();
            if ( ended ) newGame();
          }
          if(state == 0){
            paused = false;
            newGame();
          }
          if(state == 3)
            saveStats();
          state = newstate;
          // Pseudo-state 6 cycles wheelmode 1, 2, 0 and stays on the options screen, and
          // pseudo-state 7 cycles the cars in the same way.
          if(newstate == 6){
            state =1; 
            wheelmode++;
            if(wheelmode == 3) wheelmode = 0;
            saveStats();
          }
          if(newstate == 7){
            state =1; 
            selectedcar++;
            if(selectedcar == numcars) selectedcar = 0;
            saveStats();
          }
          // Pseudo-state 5 wipes money, upgrades and best distance, saves, and returns to the main
          // menu.
          if(newstate == 5){
            state = 0;
            Ufuel = 1;
            money =0;
            Ueff = 1;
            Uacceleration=1; 
            Umaxspeed =1;
            Uluck =1;
            bestdistance =0;
            saveStats();
          }
          // Moves the pointer to the corner so the buttons checked after this one in the same
          // frame do not also fire.
          mouseX = 0; mouseY =0;
        }
      }
    }
  }
  /**
   * A road object whose draw also tests it against the car, unless the car is airborne (jumpheight
   * > 1). The checks are skipped while Eghost is counting down, except for slopes.
   */
  class Obstacle{
    private float x,y;
    public PImage what;
    public boolean remove;
    Obstacle(float X, float Y, PImage What){
      x = round(X); y = Y; what = What;
    }
    public void draw(){
      //collision
      //only get hit when on the ground
      
      if(what == Itree && Eghost ==0 && jumpheight <=1){
        // A crash grants 90 frames of invulnerability without the HUD meter, since isghost is
        // false, and resets speed to 1.
        if(dist(x, y, carx,cary) < 64){
          Eghost = 90;
          isghost = false;
          speed = 1;
          if(state == 2) playSound(Scrash);
        }
      }
      if(what == Imud && Eghost ==0&& jumpheight <=1){
        if( carx > x - (Imud.width/2) && carx < x +(Imud.width/2)){
          if( cary > y - (Imud.height/2)&& cary < y +(Imud.height/2)){
          
          // Each frame on mud, any speed above 1 is cut by 8%.
          if( speed > 1) speed *= 0.92f;
          }
        }  
      }
      if(what == Ioil && Eghost ==0&& jumpheight <=1){
        if( carx > x - (Ioil.width/2) && carx < x +(Ioil.width/2)){
          if( cary > y - (Ioil.height/2)&& cary < y +(Ioil.height/2)){
            // Every frame on oil restarts the 10-frame steering lock.
            Eslip = 10;
          }
        }  
      }
      if(what == Islope && jumpheight <=1){
        if( carx > x - (Islope.width/2) && carx < x +(Islope.width/2)){
          if( cary > y - (Islope.height/2)&& cary < y +(Islope.height/2)){
            jumpspeed = 0.1f;
            jumping = true;
          }
        }
      }
      if(what == Itrunk && Eghost ==0&& jumpheight <=1){
        // The trunk's hit box is widened by 23 on each side and stretched vertically beyond its
        // image.
        if( carx > x - (Itrunk.width/2) -23 && carx < x +(Itrunk.width/2)+23){
          if( cary > y - (Itrunk.height/2) -8 && cary -4 < y +(Itrunk.height/2)+20){
            Eghost = 90;
            speed = 1;
            playSound(Scrash);
          }
        }  
      }
      

      
      // An object more than 128 units below the bottom of the screen is dropped and replaced on
      // the same half of the road 1152 units higher, which is just above the top of the screen.
      if(y > cary +  (480 + 128) - 160 && state == 2){
        remove = true;
        if(x < 270) spawnObstacles(random(270), y - 960- 192);
        else spawnObstacles(random(270)+270, y - 960- 192);
      }
      
      image(what,x,y);             

    }

    
  }
  
  class Pickup{
    private float x,y;
    private PImage what;
    public boolean remove;
    
    Pickup(float X, float Y, PImage What){
      x = round(X); y = Y; what = What;
    }
    public void draw(){
      image(what,x,y);
			// A pickup is dropped 1248 screen units down, well past the bottom.
			if(y > cary + (480+ 128)){
				remove = true;         
			}

      if(dist(x, y, carx,cary) < 64 && !remove){
        if(what == Iboost){
          // Boost lasts 180 + 9*Uluck frames, so 189 frames at Uluck 1.
          Eboost = PApplet.parseInt(180 + 90 * (Uluck/10));
          playSound(Sboost);
        }
        if(what == Ighost) {
          playSound(Spickup);
          // A ghost pickup gives 240 frames and sets isghost so the HUD meter shows.
          Eghost = 240;
          isghost = true;
        }
        if(what == Ifuel) {
          playSound(Spickup);
          fuel+=0.4f;
        }
        if(what == Imoney) {
          playSound(Spickup);
          moneyBag();              
        }
        remove = true;
        
      }
    }
  }
}
